/*
 * JAXB registry that lets the unmarshaller create empty ValidationConfig, Task and Recommendation
 * objects, the three types of the configuration tree.
 */
package com.zaldetra.oscheck.to;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    
    public ValidationConfig.Task.Recommendation createValidationConfigTaskRecommendation() {
        return new ValidationConfig.Task.Recommendation();
    }
    
    public ValidationConfig createValidationConfig() {
        return new ValidationConfig();
    }
    
    public ValidationConfig.Task createValidationConfigTask() {
        return new ValidationConfig.Task();
    }
}
