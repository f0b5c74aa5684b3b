/*
 * Holds deployment-size labels as package-private string constants.
 */
package com.zaldetra.healthcheck;

public class HealthCheckToolConstants {
	
	final static String productDeploymentLarge = "LARGE";
	final static String productDeploymentMedium = "MEDIUM";
	final static String productDeploymentSmall = "SMALL";
}
