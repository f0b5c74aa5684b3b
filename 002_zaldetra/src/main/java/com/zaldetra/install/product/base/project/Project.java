/*
 * Models the root project node of the tree, adding launch and build settings to the inherited ID,
 * display text, comment and expression property bundle. Its direct children include product nodes,
 * which getProjectProducts and getProjectProduct find by scanning children() and keeping only
 * ProjectProduct instances. clone rebuilds a project from copies of each field plus cloned
 * children. equals, toString and hashCode cover the same ten parts, hashCode through the toString
 * text, so a new field must be added to all of them. The model version starts at
 * Version.FRAMEWORK_VERSION and the UI settings start as a fresh ProjectUI.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.extractor.JVMLauncherConfiguration;
import com.zaldetra.install.utility.extractor.WindowsRequestedExecutionLevel;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Represents a project.
 * 
 */
public class Project extends AbstractProjectTreeNode
{
    private static final long serialVersionUID = 1L;

    // Variables
    
    private Version modelVersion_ = Version.FRAMEWORK_VERSION;
    /**
     * Starts as a new ProjectUI, so it is non-null until setProjectUI is given null.
     */
    private ProjectUI projectUI_ = new ProjectUI();
    /**
     * Null until set; clone, equals and toString all accept null here.
     */
    private JVMLauncherConfiguration jvmLauncherConfiguration_ = null;
    /**
     * Defaults to false. Being a primitive, it is copied and compared directly.
     */
    private boolean generateSelfExtractor_;
    /**
     * Null until set. clone copies it by reference and equals compares it with ==, not through
     * EqualsHelper.
     */
    private WindowsRequestedExecutionLevel windowsRequestedExecutionLevel_;
    
    
    // Public Methods
    
    public Version getModelVersion()
    {
        return modelVersion_;
    }

    public void setModelVersion( Version modelVersion )
    {
        // Replaces the FRAMEWORK_VERSION default with no check, so null is accepted.
        modelVersion_ = modelVersion;
    }

    public ProjectUI getProjectUI()
    {
        return projectUI_;
    }

    public void setProjectUI( ProjectUI projectUI )
    {
        // Replaces the default ProjectUI. Passing null is allowed and takes part in equals and
        // toString as null.
        projectUI_ = projectUI;
    }
    
    public JVMLauncherConfiguration getJVMLauncherConfiguration()
    {
        return jvmLauncherConfiguration_;
    }
    
    public void setJVMLauncherConfiguration( JVMLauncherConfiguration jvmLauncherConfiguration )
    {
        jvmLauncherConfiguration_ = jvmLauncherConfiguration;
    }
    
    public boolean getGenerateSelfExtractor()
    {
        return generateSelfExtractor_;
    }

    public void setGenerateSelfExtractor( boolean generateSelfExtractor )
    {
        generateSelfExtractor_ = generateSelfExtractor;
    }
    
    public WindowsRequestedExecutionLevel getWindowsRequestedExecutionLevel()
    {
        return windowsRequestedExecutionLevel_;
    }
    
    public void setWindowsRequestedExecutionLevel( WindowsRequestedExecutionLevel windowsRequestedExecutionLevel )
    {
        windowsRequestedExecutionLevel_ = windowsRequestedExecutionLevel;
    }
    
    public List<ProjectProduct> getProjectProducts()
    {
        // Builds a new list on every call, in child order, so changes to the returned list do not
        // touch the tree. The nodes in it are the tree's own nodes, not copies. With no product
        // children the list is empty, never null.
        List<ProjectProduct> result = new ArrayList<ProjectProduct>();
        
        Enumeration<SimpleTreeNode> nodesEnum = children();
        
        while ( nodesEnum.hasMoreElements() )
        {
            SimpleTreeNode node = nodesEnum.nextElement();
            
            // Only direct children are scanned. Children of other types are skipped, and products
            // nested deeper are not visited.
            if ( node != null && node instanceof ProjectProduct )
            {
                result.add( (ProjectProduct)node );
            }
        }
        
        return result;
    }
    
    public ProjectProduct getProjectProduct( String id )
    {
        ProjectProduct result = null;
        
        Enumeration<SimpleTreeNode> nodesEnum = children();
        
        // The result == null test ends the loop at the first match, so when two products share an
        // ID the earlier child is returned. Null is returned if no child matches.
        while ( result == null && nodesEnum.hasMoreElements() )
        {
            SimpleTreeNode node = nodesEnum.nextElement();
            
            if ( node != null && node instanceof ProjectProduct )
            {
                ProjectProduct projectProduct = (ProjectProduct)node;
                
                if ( EqualsHelper.nullableEquals( id, projectProduct.getID() ) )
                {
                    result = projectProduct;
                }
            }
        }
        
        return result;
    }
    
    
    // Overridden Methods
        
    public Project clone()
    {
        Project result = new Project();
        
        String id = CloneHelper.nullableClone( getID() );
        Version modelVersion = CloneHelper.nullableClone( getModelVersion() );
        String displayText = CloneHelper.nullableClone( getDisplayText() );
        String comment = CloneHelper.nullableClone( getComment() );
        ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone( getExpressionPropertyBundle() );
        ProjectUI projectUI = CloneHelper.nullableClone( getProjectUI() );
        JVMLauncherConfiguration jvmLauncherConfiguration = CloneHelper.nullableClone( getJVMLauncherConfiguration() );
        // The flag is a primitive and the execution level is taken by reference, not passed
        // through CloneHelper, which matches how equals compares these two values with ==.
        boolean generateSelfExtractor = getGenerateSelfExtractor();
        WindowsRequestedExecutionLevel windowsRequestedExecutionLevel = getWindowsRequestedExecutionLevel();
        
        result.setID( id );
        result.setModelVersion( modelVersion );
        result.setDisplayText( displayText );
        result.setComment( comment );
        result.setExpressionPropertyBundle( expressionPropertyBundle );
        result.setProjectUI( projectUI );
        result.setJVMLauncherConfiguration( jvmLauncherConfiguration );
        result.setGenerateSelfExtractor( generateSelfExtractor );
        result.setWindowsRequestedExecutionLevel( windowsRequestedExecutionLevel );
        
        // Children are copied through cloneChildren() and attached with addNodes once the settings
        // are in place, so the copy carries the whole product subtree.
        result.addNodes( cloneChildren() );
        
        return result;
    }
    
    public boolean equals( Object obj )
    {
        boolean result = false;
        
        // Only a Project can be equal; any other tree node with the same ID and children is
        // rejected.
        if ( obj != null && obj instanceof Project )
        {
            Project inst = (Project)obj;
            
            String id = getID();
            String otherId = inst.getID();
            
            Version modelVersion = getModelVersion();
            Version otherModelVersion = inst.getModelVersion();
            
            String displayText = getDisplayText();
            String otherDisplayText = inst.getDisplayText();
            
            String comment = getComment();
            String otherComment = inst.getComment();
            
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle = inst.getExpressionPropertyBundle();
            
            ProjectUI projectUI = getProjectUI();
            ProjectUI otherProjectUI = inst.getProjectUI();
            
            JVMLauncherConfiguration jvmLauncherConfiguration = getJVMLauncherConfiguration();
            JVMLauncherConfiguration otherJvmLauncherConfiguration = inst.getJVMLauncherConfiguration();
            
            boolean generateSelfExtractor = getGenerateSelfExtractor();
            boolean otherGenerateSelfExtractor = inst.getGenerateSelfExtractor();
            
            WindowsRequestedExecutionLevel windowsRequestedExecutionLevel = getWindowsRequestedExecutionLevel();
            WindowsRequestedExecutionLevel otherWindowsRequestedExecutionLevel = inst.getWindowsRequestedExecutionLevel();
            
            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren = inst.children();
            
            // All ten conditions must hold. The flag and the execution level use ==, and the rest
            // use EqualsHelper.nullableEquals. For example, two projects that differ only in
            // generateSelfExtractor (true against false) are unequal, and the children are never
            // compared.
            if ( 
                    EqualsHelper.nullableEquals( id, otherId ) &&
                    EqualsHelper.nullableEquals( modelVersion, otherModelVersion ) &&
                    EqualsHelper.nullableEquals( displayText, otherDisplayText ) &&
                    EqualsHelper.nullableEquals( comment, otherComment ) &&
                    EqualsHelper.nullableEquals( expressionPropertyBundle, otherExpressionPropertyBundle ) &&
                    EqualsHelper.nullableEquals( projectUI, otherProjectUI ) &&
                    EqualsHelper.nullableEquals( jvmLauncherConfiguration, otherJvmLauncherConfiguration ) &&
                    generateSelfExtractor == otherGenerateSelfExtractor &&
                    windowsRequestedExecutionLevel == otherWindowsRequestedExecutionLevel &&
                    EqualsHelper.nullableEquals( children, otherChildren ) 
            )
            {
                result = true;
            }
        }
        
        return result;
    }
    
    public int hashCode()
    {
        // Hashes the toString text, which includes every setting and the children. Changing the
        // project changes its hash, so it should not be changed while it is a key in a hash-based
        // collection.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        Version modelVersion = getModelVersion();

        result.append( "[" );
        result.append( "class=" + getClass().getName() );
        result.append( ",id=" + getID() );
        result.append( ",modelVersion=" + modelVersion );
        result.append( ",displayText=" + getDisplayText() );
        result.append( ",comment=" + getComment() );
        result.append( ",expressionPropertyBundle=" + getExpressionPropertyBundle() );
        result.append( ",projectUI=" + getProjectUI() );
        result.append( ",jvmLauncherConfiguration=" + getJVMLauncherConfiguration() );
        result.append( ",generateSelfExtractor=" + getGenerateSelfExtractor() );
        result.append( ",windowsRequestedExecutionLevel=" + getWindowsRequestedExecutionLevel() );
        // Children are rendered through ToStringHelper, so the whole product subtree ends up in
        // this text and in the hash.
        result.append( ",children=" + ToStringHelper.toString( children() ) );
        result.append( "]" );

        return result.toString();
    }
    
}
