package com.zaldetra.install.utility.language.io;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.language.syntax.ArgumentList;
import com.zaldetra.install.utility.language.syntax.ArrayInitializer;
import com.zaldetra.install.utility.language.syntax.CatchClause;
import com.zaldetra.install.utility.language.syntax.ClassBody;
import com.zaldetra.install.utility.language.syntax.FormalParameter;
import com.zaldetra.install.utility.language.syntax.GroupSyntaxTreeNode;
import com.zaldetra.install.utility.language.syntax.Program;
import com.zaldetra.install.utility.language.syntax.StatementExpressionList;
import com.zaldetra.install.utility.language.syntax.SyntaxTreeNode;
import com.zaldetra.install.utility.language.syntax.VariableDeclarator;
import com.zaldetra.install.utility.language.syntax.VariableInitializer;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.VariableExpression;
import com.zaldetra.install.utility.language.syntax.expression.additive.AdditionExpression;
import com.zaldetra.install.utility.language.syntax.expression.additive.StringConcatenationExpression;
import com.zaldetra.install.utility.language.syntax.expression.additive.SubtractionExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.AdditionAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.AssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.BitwiseAndAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.BitwiseExclusiveOrAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.BitwiseOrAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.DivisionAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.LeftShiftAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.MultiplicationAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.RemainderAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.RightShiftAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.RightShiftZeroExtensionAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.StringConcatenationAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.SubtractionAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.bitwise.BitwiseAndExpression;
import com.zaldetra.install.utility.language.syntax.expression.bitwise.BitwiseExclusiveOrExpression;
import com.zaldetra.install.utility.language.syntax.expression.bitwise.BitwiseOrExpression;
import com.zaldetra.install.utility.language.syntax.expression.cast.CastExpression;
import com.zaldetra.install.utility.language.syntax.expression.conditional.ConditionalAndExpression;
import com.zaldetra.install.utility.language.syntax.expression.conditional.ConditionalExpression;
import com.zaldetra.install.utility.language.syntax.expression.conditional.ConditionalOrExpression;
import com.zaldetra.install.utility.language.syntax.expression.equality.EqualityExpression;
import com.zaldetra.install.utility.language.syntax.expression.equality.InequalityExpression;
import com.zaldetra.install.utility.language.syntax.expression.logical.LogicalAndExpression;
import com.zaldetra.install.utility.language.syntax.expression.logical.LogicalExclusiveOrExpression;
import com.zaldetra.install.utility.language.syntax.expression.logical.LogicalOrExpression;
import com.zaldetra.install.utility.language.syntax.expression.multiplicative.DivisionExpression;
import com.zaldetra.install.utility.language.syntax.expression.multiplicative.MultiplicationExpression;
import com.zaldetra.install.utility.language.syntax.expression.multiplicative.RemainderExpression;
import com.zaldetra.install.utility.language.syntax.expression.postfix.PostfixDecrementExpression;
import com.zaldetra.install.utility.language.syntax.expression.postfix.PostfixIncrementExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ArrayAccessExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ArrayCreationExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.BooleanLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ByteLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.CharacterLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ClassInstanceCreationExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ClassLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.DoubleLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.FieldAccessExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.FloatLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.IntegerLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.LongLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.MethodInvocationExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.NullLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ParenthesizedExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.QualifiedThisExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ShortLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.StringLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ThisExpression;
import com.zaldetra.install.utility.language.syntax.expression.relational.GreaterThanExpression;
import com.zaldetra.install.utility.language.syntax.expression.relational.GreaterThanOrEqualExpression;
import com.zaldetra.install.utility.language.syntax.expression.relational.LessThanExpression;
import com.zaldetra.install.utility.language.syntax.expression.relational.LessThanOrEqualExpression;
import com.zaldetra.install.utility.language.syntax.expression.relational.TypeComparisonExpression;
import com.zaldetra.install.utility.language.syntax.expression.shift.LeftShiftExpression;
import com.zaldetra.install.utility.language.syntax.expression.shift.RightShiftExpression;
import com.zaldetra.install.utility.language.syntax.expression.shift.RightShiftZeroExtensionExpression;
import com.zaldetra.install.utility.language.syntax.expression.unary.BitwiseComplementExpression;
import com.zaldetra.install.utility.language.syntax.expression.unary.LogicalComplementExpression;
import com.zaldetra.install.utility.language.syntax.expression.unary.PrefixDecrementExpression;
import com.zaldetra.install.utility.language.syntax.expression.unary.PrefixIncrementExpression;
import com.zaldetra.install.utility.language.syntax.expression.unary.UnaryMinusExpression;
import com.zaldetra.install.utility.language.syntax.expression.unary.UnaryPlusExpression;
import com.zaldetra.install.utility.language.syntax.statement.AssertStatement;
import com.zaldetra.install.utility.language.syntax.statement.Block;
import com.zaldetra.install.utility.language.syntax.statement.DoStatement;
import com.zaldetra.install.utility.language.syntax.statement.EmptyStatement;
import com.zaldetra.install.utility.language.syntax.statement.EnhancedForStatement;
import com.zaldetra.install.utility.language.syntax.statement.ExpressionStatement;
import com.zaldetra.install.utility.language.syntax.statement.ForStatement;
import com.zaldetra.install.utility.language.syntax.statement.IfStatement;
import com.zaldetra.install.utility.language.syntax.statement.LocalVariableDeclarationStatement;
import com.zaldetra.install.utility.language.syntax.statement.Statement;
import com.zaldetra.install.utility.language.syntax.statement.SynchronizedStatement;
import com.zaldetra.install.utility.language.syntax.statement.ThrowStatement;
import com.zaldetra.install.utility.language.syntax.statement.TryStatement;
import com.zaldetra.install.utility.language.syntax.statement.WhileStatement;
import com.zaldetra.install.utility.language.syntax.statement.extension.ExtensionStatement;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.version.Version;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides the logic to convert extended syntax trees from XML 
 * <code>DOM</code> format.
 */
public abstract class AbstractProgramDOMReader extends DOMReader 
  implements ProgramXMLConstants {
    
  /**
   * This method constructs a <code>DOM</code> reader. 
   * 
   * @throws FactoryConfigurationError if a problem occurred 
   *         trying to create the <code>Document Builder</code> 
   *         used to parse the document.
   * @throws ParserConfigurationException if a problem occurred 
   *         trying to create the <code>Document Builder</code> 
   *         used to parse the document.
   */
  public AbstractProgramDOMReader() throws FactoryConfigurationError, 
    ParserConfigurationException {
    
  }    
    
  /**
   * This protected static method unmarshals program data from an XML DOM node. 
   * 
   * @param node
   *          The DOM node to unmarshal from.
   * 
   * @return
   *         An unmarshalled <code>Program</code> instance. 
   */      
  protected static Program unmarshalProgram( Node node )
    throws ClassNotFoundException {
    Program result = new Program();
    NodeList children;
    Node child;
    String nodeName;
    int i;
    SyntaxTreeNode currentSyntaxTreeNode;
    
    children = node.getChildNodes();
    if ( null != children ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();
        
        // Only element children are considered, so whitespace text, comments and processing
        // instructions between elements are skipped.
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            // A modelVersion element sets the program's version and is not itself added as a
            // syntax tree node. If several appear, the last one wins.
            if ( nodeName.equals( "modelVersion" ) ) {
              result.setModelVersion( unmarshalVersion( child ) );
              break;
            }
            // Unrecognised element names yield null and are silently dropped, so unknown elements
            // do not abort the read.
            currentSyntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( 
              currentSyntaxTreeNode != null 
            ) {
              result.add( currentSyntaxTreeNode );
            }
            break;
        }
      }
    }
    
    return result;
  }   
    
  /**
   * This protected static method unmarshalls version information from an XML 
   * DOM node. 
   * 
   * @param node
   *          The DOM node to unmarshall from.
   * 
   * @return
   *         An unmarshalled <code>Version</code> instance. 
   */      
  protected static Version unmarshalVersion( Node node ) {
    NamedNodeMap namedNodeMap;
    String product, releaseVersion, majorVersion, minorVersion, 
      subMinorVersion, patchVersion;
    
    // Each attribute is read independently, and the values are passed to Version exactly as
    // getNamedItemValue returns them, including for attributes that are absent.
    namedNodeMap = node.getAttributes();
    
    product = getNamedItemValue( namedNodeMap, "product" );
    releaseVersion = getNamedItemValue( namedNodeMap, "releaseVersion" );
    majorVersion = getNamedItemValue( namedNodeMap, "majorVersion" );
    minorVersion = getNamedItemValue( namedNodeMap, "minorVersion" );
    subMinorVersion = getNamedItemValue( namedNodeMap, "subMinorVersion" );
    patchVersion = getNamedItemValue( namedNodeMap, "patchVersion" ); 
    
    return new Version( 
      product, 
      releaseVersion, 
      majorVersion, 
      minorVersion, 
      subMinorVersion, 
      patchVersion
    ); 
  }  
  
  /**
   * This method unmarshals syntax tree nodes  
   * from an XML DOM node. 
   * 
   * @param node
   *          The DOM node to unmarshal from.
   * 
   * @return
   *          A <code>List</code> of unmarshalled 
   *          <code>SyntaxTreeNode</code>s. 
   */      
  protected static List<SyntaxTreeNode> unmarshalSyntaxTreeNodes( Node node )
    throws ClassNotFoundException {
    List<SyntaxTreeNode> result = new ArrayList<SyntaxTreeNode>();
    NodeList children;
    Node child;
    int i;
    SyntaxTreeNode currentSyntaxTreeNode;
    
    // This collects every recognised element child in document order. Operand order is therefore
    // the child order in the XML, for example the left and right sides of a binary expression.
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        currentSyntaxTreeNode = null;

        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            currentSyntaxTreeNode = unmarshalSyntaxTreeNode( child );
          break;
        }
        
        if ( 
          currentSyntaxTreeNode != null 
        ) {
          result.add( currentSyntaxTreeNode );
        }
      }    
    }
    
    return result;  
  }

  /**
   * This method unmarshals an XML <code>DOM</code> node 
   * as a <code>SyntaxTreeNode</code>.
   * 
   * @param node XML <code>DOM</code> node
   * 
   * @return <code>SyntaxTreeNode</code> unmarshalled from 
   *         an XML <code>DOM</code> node, or <code>null</code> 
   *         if unrecognized
   * 
   * @throws ClassNotFoundException if a class named in a cast 
   *         or class literal could not be found 
   */
  protected static SyntaxTreeNode unmarshalSyntaxTreeNode( Node node )
    throws ClassNotFoundException {
    // Statements are tried before expressions. The two name sets are disjoint, so this order only
    // decides which lookup runs first, never which kind of node wins. If neither recognises the
    // element name, the result is null, and every caller drops a null result.
    SyntaxTreeNode result = unmarshalStatement( node );
    
    if ( result == null ) {
      result = unmarshalExpression( node );
    }
    
    return result;
  }
  
  /**
   * This method unmarshals an XML <code>DOM</code> node 
   * as a <code>Statement</code>.
   * 
   * @param node XML <code>DOM</code> node
   * 
   * @return <code>Statement</code> unmarshalled from 
   *         an XML <code>DOM</code> node, or <code>null</code> 
   *         if not a statement
   * 
   * @throws ClassNotFoundException if a class named in a cast 
   *         or class literal could not be found 
   */
  protected static Statement unmarshalStatement( Node node )
    throws ClassNotFoundException {
    Statement result = null;
    String nodeName = node.getNodeName();

    if ( nodeName.equals( "assert" ) ) {
      result = unmarshalAssertStatement( node );
    } else if ( nodeName.equals( "block" ) ) {
      result = unmarshalBlock( node );
    } else if ( nodeName.equals( "do" ) ) {
      result = unmarshalDoStatement( node );
    } else if ( nodeName.equals( "empty" ) ) {
      result = unmarshalEmptyStatement( node );
    } else if ( nodeName.equals( "enhancedFor" ) ) {
      result = unmarshalEnhancedForStatement( node );
    } else if ( nodeName.equals( "expression" ) ) {
      result = unmarshalExpressionStatement( node );
    } else if ( nodeName.equals( "extensionStatement" ) ) {
      result = unmarshalExtensionStatement( node );
    } else if ( nodeName.equals( "for" ) ) {
      result = unmarshalForStatement( node );
    } else if ( nodeName.equals( "if" ) ) {
      result = unmarshalIfStatement( node );
    } else if ( nodeName.equals( "localVariableDeclaration" ) ) {
      result = unmarshalLocalVariableDeclarationStatement( node );
    } else if ( nodeName.equals( "synchronized" ) ) {
      result = unmarshalSynchronizedStatement( node );
    } else if ( nodeName.equals( "throw" ) ) {
      result = unmarshalThrowStatement( node );
    } else if ( nodeName.equals( "try" ) ) {
      result = unmarshalTryStatement( node );
    } else if ( nodeName.equals( "while" ) ) {
      result = unmarshalWhileStatement( node );
    }
    
    return result;
  }

  /**
   * This method unmarshals an XML <code>DOM</code> node 
   * as an <code>Expression</code>.
   * 
   * @param node XML <code>DOM</code> node
   * 
   * @return <code>SyntaxTreeNode</code> unmarshalled from 
   *         an XML <code>DOM</code> node, or <code>null</code> 
   *         if not an expression
   * 
   * @throws ClassNotFoundException if a class named in a cast 
   *         or class literal could not be found 
   */
  protected static Expression<?> unmarshalExpression( Node node )
    throws ClassNotFoundException {
    Expression<?> result = null;
    String nodeName = node.getNodeName();

    if ( nodeName.equals( "addition" ) ) {
      result = unmarshalAdditionExpression( node );
    } else if ( nodeName.equals( "additionAssignment" ) ) {
      result = unmarshalAdditionAssignmentExpression( node );
    } else if ( nodeName.equals( "arrayAccess" ) ) {
      result = unmarshalArrayAccessExpression( node );
    } else if ( nodeName.equals( "arrayCreation" ) ) {
      result = unmarshalArrayCreationExpression( node );
    } else if ( nodeName.equals( "assignment" ) ) {
      result = unmarshalAssignmentExpression( node );
    } else if ( nodeName.equals( "bitwiseAnd" ) ) {
      result = unmarshalBitwiseAndExpression( node );
    } else if ( nodeName.equals( "bitwiseAndAssignment" ) ) {
      result = unmarshalBitwiseAndAssignmentExpression( node );
    } else if ( nodeName.equals( "bitwiseComplement" ) ) {
      result = unmarshalBitwiseComplementExpression( node );
    } else if ( nodeName.equals( "bitwiseExclusiveOr" ) ) {
      result = unmarshalBitwiseExclusiveOrExpression( node );
    } else if ( nodeName.equals( "bitwiseExclusiveOrAssignment" ) ) {
      result = unmarshalBitwiseExclusiveOrAssignmentExpression( node );
    } else if ( nodeName.equals( "bitwiseOr" ) ) {
      result = unmarshalBitwiseOrExpression( node );
    } else if ( nodeName.equals( "bitwiseOrAssignment" ) ) {
      result = unmarshalBitwiseOrAssignmentExpression( node );
    } else if ( nodeName.equals( "boolean" ) ) {
      result = unmarshalBooleanLiteralExpression( node );
    } else if ( nodeName.equals( "byte" ) ) {
      result = unmarshalByteLiteralExpression( node );
    } else if ( nodeName.equals( "cast" ) ) {
      result = unmarshalCastExpression( node );
    } else if ( nodeName.equals( "character" ) ) {
      result = unmarshalCharacterLiteralExpression( node );
    } else if ( nodeName.equals( "class" ) ) {
      result = unmarshalClassLiteralExpression( node );
    } else if ( nodeName.equals( "classInstanceCreation" ) ) {
      result = unmarshalClassInstanceCreationExpression( node );
    } else if ( nodeName.equals( "conditional" ) ) {
      result = unmarshalConditionalExpression( node );
    } else if ( nodeName.equals( "conditionalAnd" ) ) {
      result = unmarshalConditionalAndExpression( node );
    } else if ( nodeName.equals( "conditionalOr" ) ) {
      result = unmarshalConditionalOrExpression( node );
    } else if ( nodeName.equals( "division" ) ) {
      result = unmarshalDivisionExpression( node );
    } else if ( nodeName.equals( "divisionAssignment" ) ) {
      result = unmarshalDivisionAssignmentExpression( node );
    } else if ( nodeName.equals( "double" ) ) {
      result = unmarshalDoubleLiteralExpression( node );
    } else if ( nodeName.equals( "equality" ) ) {
      result = unmarshalEqualityExpression( node );
    } else if ( nodeName.equals( "fieldAccess" ) ) {
      result = unmarshalFieldAccessExpression( node );
    } else if ( nodeName.equals( "float" ) ) {
      result = unmarshalFloatLiteralExpression( node );
    } else if ( nodeName.equals( "greaterThan" ) ) {
      result = unmarshalGreaterThanExpression( node );
    } else if ( nodeName.equals( "greaterThanOrEqual" ) ) {
      result = unmarshalGreaterThanOrEqualExpression( node );
    } else if ( nodeName.equals( "inequality" ) ) {
      result = unmarshalInequalityExpression( node );
    } else if ( nodeName.equals( "integer" ) ) {
      result = unmarshalIntegerLiteralExpression( node );
    } else if ( nodeName.equals( "leftShift" ) ) {
      result = unmarshalLeftShiftExpression( node );
    } else if ( nodeName.equals( "leftShiftAssignment" ) ) {
      result = unmarshalLeftShiftAssignmentExpression( node );
    } else if ( nodeName.equals( "lessThan" ) ) {
      result = unmarshalLessThanExpression( node );
    } else if ( nodeName.equals( "lessThanOrEqual" ) ) {
      result = unmarshalLessThanOrEqualExpression( node );
    } else if ( nodeName.equals( "logicalAnd" ) ) {
      result = unmarshalLogicalAndExpression( node );
    } else if ( nodeName.equals( "logicalComplement" ) ) {
      result = unmarshalLogicalComplementExpression( node );
    } else if ( nodeName.equals( "logicalExclusiveOr" ) ) {
      result = unmarshalLogicalExclusiveOrExpression( node );
    } else if ( nodeName.equals( "logicalOr" ) ) {
      result = unmarshalLogicalOrExpression( node );
    } else if ( nodeName.equals( "long" ) ) {
      result = unmarshalLongLiteralExpression( node );
    } else if ( nodeName.equals( "methodInvocation" ) ) {
      result = unmarshalMethodInvocationExpression( node );
    } else if ( nodeName.equals( "multiplication" ) ) {
      result = unmarshalMultiplicationExpression( node );
    } else if ( nodeName.equals( "multiplicationAssignment" ) ) {
      result = unmarshalMultiplicationAssignmentExpression( node );
    } else if ( nodeName.equals( "null" ) ) {
      result = unmarshalNullLiteralExpression( node );
    } else if ( nodeName.equals( "parentheses" ) ) {
      result = unmarshalParenthesizedExpression( node );
    } else if ( nodeName.equals( "postfixDecrement" ) ) {
      result = unmarshalPostfixDecrementExpression( node );
    } else if ( nodeName.equals( "postfixIncrement" ) ) {
      result = unmarshalPostfixIncrementExpression( node );
    } else if ( nodeName.equals( "prefixDecrement" ) ) {
      result = unmarshalPrefixDecrementExpression( node );
    } else if ( nodeName.equals( "prefixIncrement" ) ) {
      result = unmarshalPrefixIncrementExpression( node );
    } else if ( nodeName.equals( "qualifiedThis" ) ) {
      result = unmarshalQualifiedThisExpression( node );
    } else if ( nodeName.equals( "remainder" ) ) {
      result = unmarshalRemainderExpression( node );
    } else if ( nodeName.equals( "remainderAssignment" ) ) {
      result = unmarshalRemainderAssignmentExpression( node );
    } else if ( nodeName.equals( "rightShift" ) ) {
      result = unmarshalRightShiftExpression( node );
    } else if ( nodeName.equals( "rightShiftAssignment" ) ) {
      result = unmarshalRightShiftAssignmentExpression( node );
    } else if ( nodeName.equals( "rightShiftZeroExtension" ) ) {
      result = unmarshalRightShiftZeroExtensionExpression( node );
    } else if ( nodeName.equals( "rightShiftZeroExtensionAssignment" ) ) {
      result = unmarshalRightShiftZeroExtensionAssignmentExpression( node );
    } else if ( nodeName.equals( "short" ) ) {
      result = unmarshalShortLiteralExpression( node );
    } else if ( nodeName.equals( "stringConcatenation" ) ) {
      result = unmarshalStringConcatenationExpression( node );
    } else if ( nodeName.equals( "stringConcatenationAssignment" ) ) {
      result = unmarshalStringConcatenationAssignmentExpression( node );
    } else if ( nodeName.equals( "string" ) ) {
      result = unmarshalStringLiteralExpression( node );
    }
    
    // This second chain is evaluated independently of the first. It still assigns at most once,
    // because its element names differ from every name tested above. A new name added here must
    // not duplicate one in the first chain, or the later match would overwrite the earlier result.
    if ( nodeName.equals( "subtraction" ) ) {
      result = unmarshalSubtractionExpression( node );
    } else if ( nodeName.equals( "subtractionAssignment" ) ) {
      result = unmarshalSubtractionAssignmentExpression( node );
    } else if ( nodeName.equals( "this" ) ) {
      result = unmarshalThisExpression( node );
    } else if ( nodeName.equals( "typeComparison" ) ) {
      result = unmarshalTypeComparisonExpression( node );
    } else if ( nodeName.equals( "unaryMinus" ) ) {
      result = unmarshalUnaryMinusExpression( node );
    } else if ( nodeName.equals( "unaryPlus" ) ) {
      result = unmarshalUnaryPlusExpression( node );
    } else if ( nodeName.equals( "variable" ) ) {
      result = unmarshalVariableExpression( node );
    } 
    
    return result;
  }    
  
  /**
   * This private static method unmarshals an <code>AssertStatement</code>  
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>AssertStatement</code> instance. 
   */      
  private static AssertStatement unmarshalAssertStatement( Node node ) 
    throws ClassNotFoundException {
    AssertStatement result = new AssertStatement();
    SyntaxTreeNode syntaxTreeNode;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);   
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>Block</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>Block</code> instance. 
   */      
  private static Block unmarshalBlock( Node node ) 
    throws ClassNotFoundException {
    Block result = new Block();
    SyntaxTreeNode syntaxTreeNode;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>DoStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>DoStatement</code> instance. 
   */      
  private static DoStatement unmarshalDoStatement( Node node ) 
    throws ClassNotFoundException {
    DoStatement result = new DoStatement();
    SyntaxTreeNode syntaxTreeNode;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            // Children other than label and condition, such as the loop body, are appended in
            // document order. Their position relative to the condition therefore follows the XML
            // order.
            if ( nodeName.equals( "condition" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              // A single node is added directly. Zero or several nodes are wrapped in a
              // GroupSyntaxTreeNode, so the condition always occupies exactly one child slot, even
              // when the condition element is empty.
              if ( nodes.size() == 1 ) {
                result.add( nodes.get( 0 ) );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                result.add( groupSyntaxTreeNode );
              }
              break;  
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }

  /**
   * This private static method unmarshals an <code>EmptyStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>EmptyStatement</code> instance. 
   */      
  private static EmptyStatement unmarshalEmptyStatement( Node node ) 
    throws ClassNotFoundException {
    EmptyStatement result = new EmptyStatement();
    SyntaxTreeNode syntaxTreeNode;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);    
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }
  
  /**
   * This private static method unmarshals an <code>EnhancedForStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>EnhancedForStatement</code> instance. 
   */      
  private static EnhancedForStatement unmarshalEnhancedForStatement( Node node ) 
    throws ClassNotFoundException {
    EnhancedForStatement result = new EnhancedForStatement();
    SyntaxTreeNode syntaxTreeNode;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    FormalParameter formalParameter;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            // The formal parameter, the iterated expression and the body are each added as they
            // are encountered, so the child order of the result follows the element order in the
            // XML.
            if ( nodeName.equals( "formalParameter" ) ) {
              formalParameter = unmarshalFormalParameter( child );
              result.add( formalParameter );
              break;
            }
            if ( nodeName.equals( "enhancedForExpression" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              // This follows the same single-or-group rule as the other wrappers: zero or several
              // expressions become one GroupSyntaxTreeNode.
              if ( nodes.size() == 1 ) {
                result.add( nodes.get( 0 ) );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                result.add( groupSyntaxTreeNode );
              }        
              break;  
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }
  
  /**
   * This private static method unmarshals an <code>ExpressionStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ExpressionStatement</code> instance. 
   */      
  private static ExpressionStatement unmarshalExpressionStatement( Node node ) 
    throws ClassNotFoundException {
    ExpressionStatement result = new ExpressionStatement();
    SyntaxTreeNode syntaxTreeNode;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);    
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }  
  
  /**
   * This private static method unmarshals an <code>ExtensionStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ExtensionStatement</code> instance. 
   */      
  private static ExtensionStatement unmarshalExtensionStatement( Node node ) 
    throws ClassNotFoundException {
    ExtensionStatement result = new ExtensionStatement();
    NamedNodeMap namedNodeMap;
    String delegate;
    SyntaxTreeNode currentSyntaxTreeNode;
    StatementParameter statementParameter;
    List<StatementParameter> parameters = new ArrayList<StatementParameter>();
    NodeList children;
    Node child;
    int i;
    String nodeName;
    
    namedNodeMap = node.getAttributes();
    
    // The delegate attribute names the class that handles this statement. It is stored as text
    // only; no class is loaded here.
    delegate = getNamedItemValue( namedNodeMap, "delegate" );
    result.setStatementDelegateClassName( delegate );
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();

        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE:  
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            // Parameter elements are collected separately rather than added as child nodes. They
            // are attached in one call after the loop, so setParameters always receives a list,
            // which is empty if no parameter element was present.
            if (
              nodeName.equals( "parameter" )
            ) {
              statementParameter = unmarshalStatementParameter( child );
              parameters.add( statementParameter );
              break;
            }
            currentSyntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( 
              currentSyntaxTreeNode != null 
            ) {
              result.add( currentSyntaxTreeNode );
            }
            break; 
        }
      }
    }
    
    result.setParameters( parameters );
    
    return result;
  }  
  
  /**
   * This private static method unmarshals a <code>ForStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ForStatement</code> instance. 
   */      
  private static ForStatement unmarshalForStatement( Node node ) 
    throws ClassNotFoundException {
    ForStatement result = new ForStatement();
    SyntaxTreeNode syntaxTreeNode;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    // The initialization and update parts start as empty lists rather than null, so a for
    // statement without those elements still gets non-null parts in their slots.
    StatementExpressionList initialization = new StatementExpressionList();
    LocalVariableDeclarationStatement 
      initializationLocalVariableDeclarationStatement = null;
    SyntaxTreeNode condition = null;
    SyntaxTreeNode statement = null;
    StatementExpressionList update = new StatementExpressionList();
    NodeList children;
    Node child, child2;
    String nodeName, nodeName2;
    List<SyntaxTreeNode> nodes;
    NodeList children2;
    int i, j;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);    
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            // Inside initialization, a localVariableDeclaration replaces the expression list
            // entirely. Only the last such declaration is kept, and any expressions collected
            // alongside it are discarded when the parts are assembled below.
            if ( nodeName.equals( "initialization" ) ) {
              children2 = child.getChildNodes();
              if ( children2 != null ) {
                for ( j = 0; j < children2.getLength(); j++ ) {
                  child2 = children2.item(j);    
                  nodeName2 = child2.getNodeName();
                  
                  switch ( child2.getNodeType() ) {
                    case Node.ELEMENT_NODE: 
                      // A label nested inside initialization is attached to the for statement
                      // itself, not to the initialization list.
                      if ( nodeName2.equals( "label" ) ) {
                        result.addLabel( readTextValue( child2 ) );
                        break;
                      }
                      if (
                        nodeName2.equals( "localVariableDeclaration" )
                      ) {
                        initializationLocalVariableDeclarationStatement = 
                          unmarshalLocalVariableDeclarationStatement( 
                            child2 
                          );      
                        break;
                      } 
                      syntaxTreeNode = unmarshalSyntaxTreeNode( child2 );
                      if ( syntaxTreeNode != null ) {
                        initialization.add( syntaxTreeNode );
                      }
                      break;
                  }
                }
              }
              break;  
            }
            if ( nodeName.equals( "condition" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                condition = nodes.get( 0 );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                condition = groupSyntaxTreeNode;
              }      
              break;  
            }
            if ( nodeName.equals( "update" ) ) {
              update.addNodes( unmarshalSyntaxTreeNodes( child ) );
              break;
            }
            // Any other element is taken as the loop body. Only the last one is kept, and it may
            // be null if its name is unrecognised.
            statement = unmarshalSyntaxTreeNode( child );
            break;
        }
      }
    }
    
    // if a local variable declaration statement was specified in the 
    // "for" initialization section, it is added in place of the 
    // initialization expression list
    if ( initializationLocalVariableDeclarationStatement != null ) { 
      result.add( initializationLocalVariableDeclarationStatement );
    } else {
      result.add( initialization );
    }
    // The four parts are always added in the fixed order initialization, condition, body, update,
    // regardless of their order in the XML. Condition and body are added even when null, so
    // positional access by index stays stable.
    result.add( condition );
    result.add( statement );
    result.add( update );
    
    return result;
  }

  /**
   * This private static method unmarshals an <code>IfStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>IfStatement</code> instance. 
   */      
  private static IfStatement unmarshalIfStatement( Node node ) 
    throws ClassNotFoundException {
    IfStatement result = new IfStatement();
    SyntaxTreeNode syntaxTreeNode;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children, children2;
    Node child, child2;
    String nodeName;
    int i, j;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i); 
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            if ( nodeName.equals( "condition" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                result.add( nodes.get( 0 ) );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                result.add( groupSyntaxTreeNode );
              }
              break;
            }
            if ( nodeName.equals( "then" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                result.add( nodes.get( 0 ) );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                result.add( groupSyntaxTreeNode );
              }
              break;
            }
            // Each elseIf contributes its condition and then-branch as further children, in XML
            // order. The result is a flat sequence: condition, then, elseIf condition, elseIf
            // then, and so on, followed by the else branch.
            if ( nodeName.equals( "elseIf" ) ) {
              children2 = child.getChildNodes();
              if ( children2 != null ) {
                for ( j = 0; j < children2.getLength(); j++ ) {
                  child2 = children2.item(j);
                  // nodeName is reused for the inner child. That is harmless, because the outer
                  // switch has already finished with the outer name by the time this runs.
                  nodeName = child2.getNodeName();
                  
                  switch ( child2.getNodeType() ) {
                    case Node.ELEMENT_NODE: 
                      if ( nodeName.equals( "condition" ) ) {
                        nodes = unmarshalSyntaxTreeNodes( child2 );
                        if ( nodes.size() == 1 ) {
                          result.add( nodes.get( 0 ) );
                        } else {
                          groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                          groupSyntaxTreeNode.addNodes( nodes );
                          result.add( groupSyntaxTreeNode );
                        }
                        break;
                      }
                      // Other elements inside elseIf, including labels, are ignored.
                      if ( nodeName.equals( "then" ) ) {
                        nodes = unmarshalSyntaxTreeNodes( child2 );
                        if ( nodes.size() == 1 ) {
                          result.add( nodes.get( 0 ) );
                        } else {
                          groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                          groupSyntaxTreeNode.addNodes( nodes );
                          result.add( groupSyntaxTreeNode );
                        }
                      }
                      break;
                  }
                }
              }
              break;
            }
            if ( nodeName.equals( "else" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                result.add( nodes.get( 0 ) );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                result.add( groupSyntaxTreeNode );
              }
              break;
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>LocalVariableDeclarationStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LocalVariableDeclarationStatement</code> instance. 
   */      
  private static LocalVariableDeclarationStatement unmarshalLocalVariableDeclarationStatement( Node node ) 
    throws ClassNotFoundException {
    List<String> modifiers = new ArrayList<String>();
    // If no type element is present, the type passed on is null.
    String type = null;
    int dimensionality = 0;
    List<VariableDeclarator> variableDeclarators = 
      new ArrayList<VariableDeclarator>();
    LocalVariableDeclarationStatement result;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();

        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "modifier" ) ) {
              modifiers.add( readTextValue( child ) );
              break;
            }
            if ( nodeName.equals( "type" ) ) {
              type = readTextValue( child ); 
              break;
            }
            // Each dimension element adds one array dimension to the declared type. For example,
            // two dimension elements with type "int" declare int[][].
            if ( nodeName.equals( "dimension" ) ) {
              dimensionality += 1; 
              break;
            }
            // Declarators are gathered first and added after construction, because the statement
            // needs modifiers, type and dimensionality in its constructor. Any of these may appear
            // in any order in the XML.
            if ( nodeName.equals( "variableDeclarator" ) ) {
              variableDeclarators.add( unmarshalVariableDeclarator( child ) ); 
            }
            break;
        }
      } 
    }
    
    result = new LocalVariableDeclarationStatement( 
      modifiers, 
      type, 
      dimensionality  
    );
    for( VariableDeclarator variableDeclarator : variableDeclarators ) {
      result.add( variableDeclarator );
    }
    
    return result;
  }
  
  /**
   * This private static method unmarshals a <code>SynchronizedStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>SynchronizedStatement</code> instance. 
   */      
  private static SynchronizedStatement unmarshalSynchronizedStatement( Node node ) 
    throws ClassNotFoundException {
    SynchronizedStatement result = new SynchronizedStatement();
    SyntaxTreeNode syntaxTreeNode;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);  
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>ThrowStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ThrowStatement</code> instance. 
   */      
  private static ThrowStatement unmarshalThrowStatement( Node node ) 
    throws ClassNotFoundException {
    ThrowStatement result = new ThrowStatement();
    SyntaxTreeNode syntaxTreeNode;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);  
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>TryStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>TryStatement</code> instance. 
   */      
  private static TryStatement unmarshalTryStatement( Node node ) 
    throws ClassNotFoundException {
    TryStatement result = new TryStatement();
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);      
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            // Only block, catch and finally elements are kept, plus labels. Any other element
            // under try is ignored, and blocks and catch clauses are added in document order.
            if ( nodeName.equals( "block" ) ) {
              result.add( unmarshalBlock( child ) );
              break;
            }
            if ( nodeName.equals( "catch" ) ) {
              result.add( unmarshalCatchClause( child ) );
              break;
            }
            if ( nodeName.equals( "finally" ) ) {
              // The finally contents use the single-or-group rule, so a multi-statement finally
              // still takes one child slot.
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                result.add( nodes.get( 0 ) );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                result.add( groupSyntaxTreeNode );
              }
            }
            break;
        }
      }
    }
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>WhileStatement</code>        
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>WhileStatement</code> instance. 
   */      
  private static WhileStatement unmarshalWhileStatement( Node node ) 
    throws ClassNotFoundException {
    WhileStatement result = new WhileStatement();
    SyntaxTreeNode syntaxTreeNode;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);  
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE:   
            if ( nodeName.equals( "label" ) ) {
              result.addLabel( readTextValue( child ) );
              break;
            }
            if ( nodeName.equals( "condition" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                result.add( nodes.get( 0 ) );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                result.add( groupSyntaxTreeNode );
              }
              break;  
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            } 
            break;
        }
      }
    }
    
    return result;
  }
  
  /**
   * This private static method unmarshals an <code>AdditionExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>AdditionExpression</code> instance. 
   */      
  private static AdditionExpression unmarshalAdditionExpression( Node node ) 
    throws ClassNotFoundException {
    AdditionExpression result = new AdditionExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }
  
  /**
   * This private static method unmarshals an <code>AdditionAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>AdditionAssignmentExpression</code> instance. 
   */      
  private static AdditionAssignmentExpression unmarshalAdditionAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    AdditionAssignmentExpression result = new AdditionAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals an <code>ArrayAccessExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ArrayAccessExpression</code> instance. 
   */      
  private static ArrayAccessExpression unmarshalArrayAccessExpression( Node node ) 
    throws ClassNotFoundException {
    ArrayAccessExpression result = new ArrayAccessExpression();
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    SyntaxTreeNode arrayReference = null;
    SyntaxTreeNode index = null;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();

        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE:   
            // The reference and index are each reduced to one node using the single-or-group rule.
            // If either element is absent, null is added in its slot, so the reference is always
            // child 0 and the index always child 1.
            if ( nodeName.equals( "arrayReference" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                arrayReference = nodes.get( 0 );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                arrayReference = groupSyntaxTreeNode;
              }
              break;  
            }
            if ( nodeName.equals( "index" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                index = nodes.get( 0 );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                index = groupSyntaxTreeNode;
              }
            }
            break;
        }
      }                
    }
    
    result.add( arrayReference );
    result.add( index );
    
    return result;
  }

  /**
   * This private static method unmarshals an <code>ArrayCreationExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ArrayCreationExpression</code> instance. 
   */      
  private static ArrayCreationExpression unmarshalArrayCreationExpression( Node node ) 
    throws ClassNotFoundException {
    // With no type element the element type defaults to java.lang.Object.
    String type = "java.lang.Object";
    int dimensionality = 0;
    List<SyntaxTreeNode> dimensionExpressions = new ArrayList<SyntaxTreeNode>();
    ArrayInitializer arrayInitializer = null;
    ArrayCreationExpression result;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children;
    Node child;
    String nodeName;
    int i; 
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();

        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE:   
            if ( nodeName.equals( "type" ) ) {
              type = readTextValue( child );
              break;  
            }
            // Every dimension element counts toward dimensionality. An empty one adds no size
            // expression, so for "new int[3][]" dimensionality is 2 while only one size expression
            // is stored.
            if ( nodeName.equals( "dimension" ) ) {
              dimensionality++;
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                dimensionExpressions.add( nodes.get( 0 ) );
              } else if ( nodes.size() == 0 ) {
                // dimension expression is omitted
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                dimensionExpressions.add( groupSyntaxTreeNode );
              }
              break;
            }
            if ( nodeName.equals( "arrayInitializer" ) ) {
              arrayInitializer = unmarshalArrayInitializer( child );
            }
            break;
        }
      }                
    }
    
    result = new ArrayCreationExpression( type, dimensionality );
    // Size expressions come first and the optional initializer last. No check is made that both
    // are not given.
    result.addNodes( dimensionExpressions );
    if ( arrayInitializer != null ) result.add( arrayInitializer );
    
    return result;
  }
  
  /**
   * This private static method unmarshals an <code>AssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>AssignmentExpression</code> instance.
   */      
  private static AssignmentExpression unmarshalAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    AssignmentExpression result = new AssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>BitwiseAndExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>BitwiseAndExpression</code> instance.
   */      
  private static BitwiseAndExpression unmarshalBitwiseAndExpression( Node node ) 
    throws ClassNotFoundException {
    BitwiseAndExpression result = new BitwiseAndExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>BitwiseAndAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>BitwiseAndAssignmentExpression</code> instance.
   */      
  private static BitwiseAndAssignmentExpression unmarshalBitwiseAndAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    BitwiseAndAssignmentExpression result = new BitwiseAndAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>BitwiseComplementExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>BitwiseComplementExpression</code> instance.
   */      
  private static BitwiseComplementExpression unmarshalBitwiseComplementExpression( Node node ) 
    throws ClassNotFoundException {
    BitwiseComplementExpression result = new BitwiseComplementExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>BitwiseExclusiveOrExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>BitwiseExclusiveOrExpression</code> instance.
   */      
  private static BitwiseExclusiveOrExpression unmarshalBitwiseExclusiveOrExpression( Node node ) 
    throws ClassNotFoundException {
    BitwiseExclusiveOrExpression result = new BitwiseExclusiveOrExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a 
   * <code>BitwiseExclusiveOrAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>BitwiseExclusiveOrAssignmentExpression</code> instance.
   */      
  private static BitwiseExclusiveOrAssignmentExpression unmarshalBitwiseExclusiveOrAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    BitwiseExclusiveOrAssignmentExpression result = new BitwiseExclusiveOrAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>BitwiseOrExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>BitwiseOrExpression</code> instance.
   */      
  private static BitwiseOrExpression unmarshalBitwiseOrExpression( Node node ) 
    throws ClassNotFoundException {
    BitwiseOrExpression result = new BitwiseOrExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>BitwiseOrAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>BitwiseOrAssignmentExpression</code> instance.
   */      
  private static BitwiseOrAssignmentExpression unmarshalBitwiseOrAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    BitwiseOrAssignmentExpression result = new BitwiseOrAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>BooleanLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>BooleanLiteralExpression</code> instance.
   */      
  private static BooleanLiteralExpression unmarshalBooleanLiteralExpression( Node node ) {
    BooleanLiteralExpression result;
    Boolean value;
    NamedNodeMap namedNodeMap; 
    String isWrapper;
    
    namedNodeMap = node.getAttributes();
    isWrapper = getNamedItemValue( namedNodeMap, "isWrapper" );    
    // Boolean.valueOf yields true only for the text "true", ignoring case. Any other text,
    // including an empty value, yields false.
    value = Boolean.valueOf( readTextValue( node ) );
    result = new BooleanLiteralExpression( value );
    // A missing or unparseable isWrapper attribute is decoded with a default of false, so a
    // literal is primitive unless it is explicitly marked as a wrapper.
    result.setIsWrapper( StringHelper.decodeBoolean( isWrapper, false ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>ByteLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ByteLiteralExpression</code> instance.
   */      
  private static ByteLiteralExpression unmarshalByteLiteralExpression( Node node ) {
    ByteLiteralExpression result;
    Byte value;
    NamedNodeMap namedNodeMap; 
    String isWrapper;
    
    namedNodeMap = node.getAttributes();
    isWrapper = getNamedItemValue( namedNodeMap, "isWrapper" );
    // Byte.valueOf throws NumberFormatException for text that is not a decimal value in the range
    // -128 to 127. The same applies to the other numeric literal readers with their own ranges.
    value = Byte.valueOf( readTextValue( node ) );    
    result = new ByteLiteralExpression( value );
    result.setIsWrapper( StringHelper.decodeBoolean( isWrapper, false ) );
    return result;
  }

  /**
   * This private static method unmarshals a <code>CastExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>CastExpression</code> instance.
   */      
  private static CastExpression<?> unmarshalCastExpression( Node node ) 
    throws ClassNotFoundException {
    // The defaults apply when the element has no referenceType child: the cast target is then
    // Object with zero dimensions.
    String referenceType = "java.lang.Object";
    int dimensionality = 0;
    SyntaxTreeNode value = null;
    CastExpression<?> result;
    Class<?> clazz;
    int[] dimensions;
    Object o;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item( i );
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "referenceType" ) ) {
              referenceType = readTextValue( child );
            }
            if ( nodeName.equals( "dimension" ) ) {
              dimensionality++;
              break;
            }
            if ( nodeName.equals( "value" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                value = nodes.get( 0 );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                value = groupSyntaxTreeNode;
              }
            }
            break;
        }
      }
    }
    // Primitive and void names are mapped to their TYPE constants first, because Class.forName
    // cannot resolve a bare primitive keyword such as "int".
    if ( referenceType.equals( "double" ) ) { 
      clazz = Double.TYPE;
    } else if ( referenceType.equals( "float" ) ) { 
      clazz = Float.TYPE;
    } else if ( referenceType.equals( "long" ) ) { 
      clazz = Long.TYPE;
    } else if ( referenceType.equals( "int" ) ) { 
      clazz = Integer.TYPE;
    } else if ( referenceType.equals( "short" ) ) { 
      clazz = Short.TYPE;
    } else if ( referenceType.equals( "byte" ) ) { 
      clazz = Byte.TYPE;
    } else if ( referenceType.equals( "char" ) ) { 
      clazz = Character.TYPE;
    } else if ( referenceType.equals( "boolean" ) ) { 
      clazz = Boolean.TYPE;
    } else if ( referenceType.equals( "void" ) ) {   
      clazz = Void.TYPE;        
    } else {
      // Any name other than the nine primitive keywords is resolved by Class.forName, so it must
      // be a fully qualified binary name visible to this class's loader. An unknown name throws
      // ClassNotFoundException, which propagates out of every unmarshal method up to
      // unmarshalProgram.
      clazz = Class.forName( referenceType );
    }
    
    // Array classes are built by creating a throwaway array with every dimension of length zero
    // and taking its runtime class. For example, "int" with two dimension elements becomes
    // int[0][0], whose class is int[][]. Class.forName is not used for this because it would need
    // the "[[I" descriptor form.
    if ( dimensionality > 0 ) { 
      dimensions = new int[ dimensionality ];
      for ( i = 0; i < dimensions.length; i++ ) {
        dimensions[ i ] = 0;
      }
      o = Array.newInstance( clazz, dimensions );
      clazz = o.getClass();
    }
    
    // The value is added even when no value element was present. In that case the cast holds a
    // null child.
    result = new CastExpression<>( clazz );
    result.add( value );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>CharacterLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>CharacterLiteralExpression</code> instance.
   */      
  private static CharacterLiteralExpression unmarshalCharacterLiteralExpression( Node node ) {
    CharacterLiteralExpression result;
    String value;
    NamedNodeMap namedNodeMap; 
    String isWrapper;
    
    namedNodeMap = node.getAttributes();
    isWrapper = getNamedItemValue( namedNodeMap, "isWrapper" ); 
    value = readTextValue( node );    
    // Only the first character of the text is used, and any further characters are ignored. Empty
    // text makes charAt throw StringIndexOutOfBoundsException.
    result = new CharacterLiteralExpression( value.charAt( 0 ) );
    result.setIsWrapper( StringHelper.decodeBoolean( isWrapper, false ) );
    
    return result;
  }
  
  /**
   * This private static method unmarshals a 
   * <code>ClassInstanceCreationExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ClassInstanceCreationExpression</code> instance.
   */      
  private static ClassInstanceCreationExpression unmarshalClassInstanceCreationExpression( Node node ) 
    throws ClassNotFoundException {
    SyntaxTreeNode enclosingItem = null;
    String className = null;
    // The argument list always exists, even if empty, so the child order is: optional enclosing
    // item, then arguments, then optional class body.
    ArgumentList argumentList = new ArgumentList();
    ClassBody classBody = null;
    ClassInstanceCreationExpression result;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();

        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "enclosingItem" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                enclosingItem = nodes.get( 0 );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                enclosingItem = groupSyntaxTreeNode;
              }
              break;
            }
            if ( nodeName.equals( "name" ) ) {
              className = readTextValue( child );
              break;
            }
            if ( nodeName.equals( "arguments" ) ) {
              argumentList.addNodes( unmarshalSyntaxTreeNodes( child ) );
              break;
            }
            if ( nodeName.equals( "classBody" ) ) {
              classBody = new ClassBody();
              classBody.addNodes( unmarshalSyntaxTreeNodes( child ) );
            }
            break;
        }
      }                
    }
    
    // The class name is kept as text and is not loaded here. It is null if there is no name
    // element.
    result = new ClassInstanceCreationExpression( className );
    // The enclosing item is added only when present, so the argument list's index shifts between 0
    // and 1 depending on whether it exists.
    if ( enclosingItem != null ) result.add( enclosingItem );
    result.add( argumentList );
    if ( classBody != null ) result.add( classBody );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>ClassLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ClassLiteralExpression</code> instance.
   */      
  private static ClassLiteralExpression<?> unmarshalClassLiteralExpression( Node node ) 
    throws ClassNotFoundException {
    String value;
    Class<?> clazz;
    ClassLiteralExpression<?> result;
    
    value = readTextValue( node );
    // This uses the same primitive keyword mapping as unmarshalCastExpression, for the same
    // reason: Class.forName rejects "int", "void" and the like. Other names must be fully
    // qualified, or ClassNotFoundException is thrown.
    if ( value.equals( "double" ) ) { 
      clazz = Double.TYPE;
    } else if ( value.equals( "float" ) ) { 
      clazz = Float.TYPE;
    } else if ( value.equals( "long" ) ) { 
      clazz = Long.TYPE;
    } else if ( value.equals( "int" ) ) { 
      clazz = Integer.TYPE;
    } else if ( value.equals( "short" ) ) { 
      clazz = Short.TYPE;
    } else if ( value.equals( "byte" ) ) { 
      clazz = Byte.TYPE;
    } else if ( value.equals( "char" ) ) { 
      clazz = Character.TYPE;
    } else if ( value.equals( "boolean" ) ) { 
      clazz = Boolean.TYPE;
    } else if ( value.equals( "void" ) ) {   
      clazz = Void.TYPE;        
    } else {
      clazz = Class.forName( value );
    } 
    
    result = new ClassLiteralExpression<>( clazz );
    return result;
  }
  
  /**
   * This private static method unmarshals a <code>ConditionalExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ConditionalExpression</code> instance.
   */      
  private static ConditionalExpression unmarshalConditionalExpression( Node node ) 
    throws ClassNotFoundException {
    ConditionalExpression result = new ConditionalExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>ConditionalAndExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ConditionalAndExpression</code> instance.
   */      
  private static ConditionalAndExpression unmarshalConditionalAndExpression( Node node ) 
    throws ClassNotFoundException {
    ConditionalAndExpression result = new ConditionalAndExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>ConditionalOrExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ConditionalOrExpression</code> instance.
   */      
  private static ConditionalOrExpression unmarshalConditionalOrExpression( Node node ) 
    throws ClassNotFoundException {
    ConditionalOrExpression result = new ConditionalOrExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>DivisionExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>DivisionExpression</code> instance.
   */      
  private static DivisionExpression unmarshalDivisionExpression( Node node ) 
    throws ClassNotFoundException {
    DivisionExpression result = new DivisionExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>DivisionAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>DivisionAssignmentExpression</code> instance.
   */      
  private static DivisionAssignmentExpression unmarshalDivisionAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    DivisionAssignmentExpression result = new DivisionAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>DoubleLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>DoubleLiteralExpression</code> instance.
   */      
  private static DoubleLiteralExpression unmarshalDoubleLiteralExpression( Node node ) {
    DoubleLiteralExpression result;
    String value; 
    NamedNodeMap namedNodeMap; 
    String isWrapper;

    namedNodeMap = node.getAttributes();
    isWrapper = getNamedItemValue( namedNodeMap, "isWrapper" );
    value = readTextValue( node ); 
    // Double.valueOf accepts decimal and hexadecimal floating forms as well as "NaN" and
    // "Infinity". Any other text throws NumberFormatException.
    result = new DoubleLiteralExpression( Double.valueOf( value ) );
    result.setIsWrapper( StringHelper.decodeBoolean( isWrapper, false ) );
    
    return result;
  }

  /**
   * This private static method unmarshals an <code>EqualityExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>EqualityExpression</code> instance.
   */      
  private static EqualityExpression unmarshalEqualityExpression( Node node ) 
    throws ClassNotFoundException {
    EqualityExpression result = new EqualityExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>FieldAccessExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>FieldAccessExpression</code> instance.
   */      
  private static FieldAccessExpression unmarshalFieldAccessExpression( Node node ) 
    throws ClassNotFoundException {
    SyntaxTreeNode enclosingItem = null;
    String fieldName = null;
    FieldAccessExpression result;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();

        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "enclosingItem" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                enclosingItem = nodes.get( 0 );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                enclosingItem = groupSyntaxTreeNode;
              }
              break;
            }
            if ( nodeName.equals( "name" ) ) {
              fieldName = readTextValue( child );
            }
            break;
        }
      }                
    }
    
    // The field name may be null if there is no name element. The enclosing item is optional, so a
    // bare name yields a node with no children.
    result = new FieldAccessExpression( fieldName );
    if ( enclosingItem != null ) result.add( enclosingItem );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>FloatLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>FloatLiteralExpression</code> instance.
   */      
  private static FloatLiteralExpression unmarshalFloatLiteralExpression( Node node ) {
    FloatLiteralExpression result;
    String value;
    NamedNodeMap namedNodeMap; 
    String isWrapper;
    
    namedNodeMap = node.getAttributes();
    isWrapper = getNamedItemValue( namedNodeMap, "isWrapper" ); 
    value = readTextValue( node );
    result = new FloatLiteralExpression( Float.valueOf( value ) );
    result.setIsWrapper( StringHelper.decodeBoolean( isWrapper, false ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>GreaterThanExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>GreaterThanExpression</code> instance.
   */      
  private static GreaterThanExpression unmarshalGreaterThanExpression( Node node ) 
    throws ClassNotFoundException {
    GreaterThanExpression result = new GreaterThanExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>GreaterThanOrEqualExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>GreaterThanOrEqualExpression</code> instance.
   */      
  private static GreaterThanOrEqualExpression unmarshalGreaterThanOrEqualExpression( Node node ) 
    throws ClassNotFoundException {
    GreaterThanOrEqualExpression result = new GreaterThanOrEqualExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals an <code>InequalityExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>InequalityExpression</code> instance.
   */      
  private static InequalityExpression unmarshalInequalityExpression( Node node ) 
    throws ClassNotFoundException {
    InequalityExpression result = new InequalityExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals an <code>IntegerLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>IntegerLiteralExpression</code> instance.
   */      
  private static IntegerLiteralExpression unmarshalIntegerLiteralExpression( Node node ) {
    IntegerLiteralExpression result;
    String value;
    NamedNodeMap namedNodeMap; 
    String isWrapper;
    
    namedNodeMap = node.getAttributes();
    isWrapper = getNamedItemValue( namedNodeMap, "isWrapper" );
    value = readTextValue( node ); 
    // Integer.valueOf parses signed decimal text only. For example, "0x10" or a value above
    // 2147483647 throws NumberFormatException.
    result = new IntegerLiteralExpression( Integer.valueOf( value ) );
    result.setIsWrapper( StringHelper.decodeBoolean( isWrapper, false ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>LeftShiftExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LeftShiftExpression</code> instance.
   */      
  private static LeftShiftExpression unmarshalLeftShiftExpression( Node node ) 
    throws ClassNotFoundException {
    LeftShiftExpression result = new LeftShiftExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>LeftShiftAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LeftShiftAssignmentExpression</code> instance.
   */      
  private static LeftShiftAssignmentExpression unmarshalLeftShiftAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    LeftShiftAssignmentExpression result = new LeftShiftAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>LessThanExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LessThanExpression</code> instance.
   */      
  private static LessThanExpression unmarshalLessThanExpression( Node node ) 
    throws ClassNotFoundException {
    LessThanExpression result = new LessThanExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>LessThanOrEqualExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LessThanOrEqualExpression</code> instance.
   */      
  private static LessThanOrEqualExpression unmarshalLessThanOrEqualExpression( Node node ) 
    throws ClassNotFoundException {
    LessThanOrEqualExpression result = new LessThanOrEqualExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>LogicalAndExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LogicalAndExpression</code> instance.
   */      
  private static LogicalAndExpression unmarshalLogicalAndExpression( Node node ) 
    throws ClassNotFoundException {
    LogicalAndExpression result = new LogicalAndExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>LogicalComplementExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LogicalComplementExpression</code> instance.
   */      
  private static LogicalComplementExpression unmarshalLogicalComplementExpression( Node node ) 
    throws ClassNotFoundException {
    LogicalComplementExpression result = new LogicalComplementExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }
  
  /**
   * This private static method unmarshals a <code>LogicalExclusiveOrExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LogicalExclusiveOrExpression</code> instance.
   */      
  private static LogicalExclusiveOrExpression unmarshalLogicalExclusiveOrExpression( Node node ) 
    throws ClassNotFoundException {
    LogicalExclusiveOrExpression result = new LogicalExclusiveOrExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>LogicalOrExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LogicalOrExpression</code> instance.
   */      
  private static LogicalOrExpression unmarshalLogicalOrExpression( Node node ) 
    throws ClassNotFoundException {
    LogicalOrExpression result = new LogicalOrExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>LongLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>LongLiteralExpression</code> instance.
   */      
  private static LongLiteralExpression unmarshalLongLiteralExpression( Node node ) {
    LongLiteralExpression result;
    String value; 
    NamedNodeMap namedNodeMap; 
    String isWrapper;
    
    namedNodeMap = node.getAttributes();
    isWrapper = getNamedItemValue( namedNodeMap, "isWrapper" );
    value = readTextValue( node );  
    // Long.valueOf expects plain decimal digits, without the Java "L" suffix.
    result = new LongLiteralExpression( Long.valueOf( value ) );
    result.setIsWrapper( StringHelper.decodeBoolean( isWrapper, false ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>MethodInvocationExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>MethodInvocationExpression</code> instance.
   */      
  private static MethodInvocationExpression unmarshalMethodInvocationExpression( Node node ) 
    throws ClassNotFoundException {
    SyntaxTreeNode enclosingItem = null;
    String methodName = null;
    ArgumentList argumentList = new ArgumentList();
    MethodInvocationExpression result;
    GroupSyntaxTreeNode groupSyntaxTreeNode;
    List<SyntaxTreeNode> nodes;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();

        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "enclosingItem" ) ) {
              nodes = unmarshalSyntaxTreeNodes( child );
              if ( nodes.size() == 1 ) {
                enclosingItem = nodes.get( 0 );
              } else {
                groupSyntaxTreeNode = new GroupSyntaxTreeNode();
                groupSyntaxTreeNode.addNodes( nodes );
                enclosingItem = groupSyntaxTreeNode;
              }
              break;
            }
            if ( nodeName.equals( "name" ) ) {
              methodName = readTextValue( child );
              break;
            }
            if ( nodeName.equals( "arguments" ) ) {
              argumentList.addNodes( unmarshalSyntaxTreeNodes( child ) );
            }
            break;
        }
      }                
    }
    
    // As with class instance creation, the arguments are always present and follow the optional
    // enclosing item.
    result = new MethodInvocationExpression( methodName );
    if ( enclosingItem != null ) result.add( enclosingItem );
    result.add( argumentList );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>MultiplicationExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>MultiplicationExpression</code> instance.
   */      
  private static MultiplicationExpression unmarshalMultiplicationExpression( Node node ) 
    throws ClassNotFoundException {
    MultiplicationExpression result = new MultiplicationExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>MultiplicationAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>MultiplicationAssignmentExpression</code> instance.
   */      
  private static MultiplicationAssignmentExpression unmarshalMultiplicationAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    MultiplicationAssignmentExpression result = new MultiplicationAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>NullLiteralExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>NullLiteralExpression</code> instance.
   */      
  private static NullLiteralExpression unmarshalNullLiteralExpression( Node node ) 
    throws ClassNotFoundException {
    NullLiteralExpression result = new NullLiteralExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }

  /**
   * This private static method unmarshals a <code>ParenthesizedExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ParenthesizedExpression</code> instance.
   */      
  private static ParenthesizedExpression unmarshalParenthesizedExpression( Node node ) 
    throws ClassNotFoundException {
    ParenthesizedExpression result = new ParenthesizedExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }
 
  /**
   * This private static method unmarshals a <code>PostfixDecrementExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>PostfixDecrementExpression</code> instance.
   */      
  private static PostfixDecrementExpression unmarshalPostfixDecrementExpression( Node node ) 
    throws ClassNotFoundException {
    PostfixDecrementExpression result = new PostfixDecrementExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>PostfixIncrementExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>PostfixIncrementExpression</code> instance.
   */      
  private static PostfixIncrementExpression unmarshalPostfixIncrementExpression( Node node ) 
    throws ClassNotFoundException {
    PostfixIncrementExpression result = new PostfixIncrementExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>PrefixDecrementExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>PrefixDecrementExpression</code> instance.
   */      
  private static PrefixDecrementExpression unmarshalPrefixDecrementExpression( Node node ) 
    throws ClassNotFoundException {
    PrefixDecrementExpression result = new PrefixDecrementExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>PrefixIncrementExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>PrefixIncrementExpression</code> instance.
   */      
  private static PrefixIncrementExpression unmarshalPrefixIncrementExpression( Node node ) 
    throws ClassNotFoundException {
    PrefixIncrementExpression result = new PrefixIncrementExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>QualifiedThisExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>QualifiedThisExpression</code> instance.
   */      
  private static QualifiedThisExpression unmarshalQualifiedThisExpression( Node node ) 
    throws ClassNotFoundException {
    QualifiedThisExpression result = new QualifiedThisExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>RemainderExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>RemainderExpression</code> instance.
   */      
  private static RemainderExpression unmarshalRemainderExpression( Node node ) 
    throws ClassNotFoundException {
    RemainderExpression result = new RemainderExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>RemainderAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>RemainderAssignmentExpression</code> instance.
   */      
  private static RemainderAssignmentExpression unmarshalRemainderAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    RemainderAssignmentExpression result = new RemainderAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>RightShiftExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>RightShiftExpression</code> instance.
   */      
  private static RightShiftExpression unmarshalRightShiftExpression( Node node ) 
    throws ClassNotFoundException {
    RightShiftExpression result = new RightShiftExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>RightShiftAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>RightShiftAssignmentExpression</code> instance.
   */      
  private static RightShiftAssignmentExpression unmarshalRightShiftAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    RightShiftAssignmentExpression result = new RightShiftAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }
  
  /**
   * This private static method unmarshals a <code>RightShiftZeroExtensionExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>RightShiftZeroExtensionExpression</code> instance.
   */      
  private static RightShiftZeroExtensionExpression unmarshalRightShiftZeroExtensionExpression( Node node ) 
    throws ClassNotFoundException {
    RightShiftZeroExtensionExpression result = new RightShiftZeroExtensionExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>RightShiftZeroExtensionAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>RightShiftZeroExtensionAssignmentExpression</code> instance.
   */      
  private static RightShiftZeroExtensionAssignmentExpression unmarshalRightShiftZeroExtensionAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    RightShiftZeroExtensionAssignmentExpression result = new RightShiftZeroExtensionAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>ShortLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ShortLiteralExpression</code> instance.
   */      
  private static ShortLiteralExpression unmarshalShortLiteralExpression( Node node ) {
    ShortLiteralExpression result;
    String value;
    NamedNodeMap namedNodeMap; 
    String isWrapper;
    
    namedNodeMap = node.getAttributes();
    isWrapper = getNamedItemValue( namedNodeMap, "isWrapper" ); 
    value = readTextValue( node );    
    result = new ShortLiteralExpression( Short.valueOf( value ) );
    result.setIsWrapper( StringHelper.decodeBoolean( isWrapper, false ) );
    
    return result;
  }
   
  /**
   * This private static method unmarshals a <code>StringConcatenationExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>StringConcatenationExpression</code> instance.
   */      
  private static StringConcatenationExpression unmarshalStringConcatenationExpression( Node node ) 
    throws ClassNotFoundException {
    StringConcatenationExpression result = new StringConcatenationExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>StringConcatenationAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>StringConcatenationAssignmentExpression</code> 
   *          instance.
   */      
  private static StringConcatenationAssignmentExpression unmarshalStringConcatenationAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    StringConcatenationAssignmentExpression result = new StringConcatenationAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>StringLiteralExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>StringLiteralExpression</code> instance.
   */      
  private static StringLiteralExpression unmarshalStringLiteralExpression( Node node ) {
    StringLiteralExpression result;
    // The text is stored as read, with no unescaping.
    String value = readTextValue( node );
    
    result = new StringLiteralExpression( value );
    
    return result;
  }
  
  /**
   * This private static method unmarshals a <code>SubtractionExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>SubtractionExpression</code> instance.
   */      
  private static SubtractionExpression unmarshalSubtractionExpression( Node node ) 
    throws ClassNotFoundException {
    SubtractionExpression result = new SubtractionExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>SubtractionAssignmentExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>SubtractionAssignmentExpression</code> 
   *          instance.
   */      
  private static SubtractionAssignmentExpression unmarshalSubtractionAssignmentExpression( Node node ) 
    throws ClassNotFoundException {
    SubtractionAssignmentExpression result = new SubtractionAssignmentExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>ThisExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ThisExpression</code> instance.
   */      
  private static ThisExpression unmarshalThisExpression( Node node ) 
    throws ClassNotFoundException {
    ThisExpression result = new ThisExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>TypeComparisonExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>TypeComparisonExpression</code> instance.
   */      
  private static TypeComparisonExpression unmarshalTypeComparisonExpression( Node node ) 
    throws ClassNotFoundException {
    TypeComparisonExpression result = new TypeComparisonExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>UnaryMinusExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>UnaryMinusExpression</code> instance.
   */      
  private static UnaryMinusExpression unmarshalUnaryMinusExpression( Node node ) 
    throws ClassNotFoundException {
    UnaryMinusExpression result = new UnaryMinusExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>UnaryPlusExpression</code>
   * from an XML DOM node. 
   * 
   * @param node
   *          The XML DOM node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>UnaryPlusExpression</code> instance.
   */      
  private static UnaryPlusExpression unmarshalUnaryPlusExpression( Node node ) 
    throws ClassNotFoundException {
    UnaryPlusExpression result = new UnaryPlusExpression();
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>VariableExpression</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>VariableExpression</code> instance.
   */      
  private static VariableExpression unmarshalVariableExpression( Node node ) 
    throws ClassNotFoundException  {
    VariableExpression result;
    String value;
    
    // The variable name is the node's text value, and any element children are also unmarshalled
    // and added as child nodes.
    value = readTextValue( node );
    result = new VariableExpression( value );
    
    result.addNodes( unmarshalSyntaxTreeNodes( node ) );
    
    return result;
  }  
                                                  
  /**
   * This private static method unmarshals an <code>ArrayInitializer</code>   
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>ArrayInitializer</code> instance. 
   */      
  private static ArrayInitializer unmarshalArrayInitializer( Node node ) 
    throws ClassNotFoundException {
    ArrayInitializer result = new ArrayInitializer();
    SyntaxTreeNode syntaxTreeNode;
    NodeList children;
    Node child;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i); 
        // Unlike the other readers, this passes every child to unmarshalSyntaxTreeNode without
        // filtering by node type. Text and comment nodes are dropped only because their names
        // match no statement or expression.
        syntaxTreeNode = unmarshalSyntaxTreeNode( child );
        if ( syntaxTreeNode != null ) result.add( syntaxTreeNode );
      }
    }
    
    return result;
  }   

  /**
   * This private static method unmarshals an <code>CatchClause</code>   
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>CatchClause</code> instance. 
   */      
  private static CatchClause unmarshalCatchClause( Node node ) 
    throws ClassNotFoundException {
    CatchClause result = new CatchClause();
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i); 
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            // A catch clause keeps only its formal parameter and its block, in document order. All
            // other elements are ignored.
            if ( nodeName.equals( "formalParameter" ) ) {
              result.add( unmarshalFormalParameter( child ) );
              break;  
            }
            if ( nodeName.equals( "block" ) ) {
              result.add( unmarshalBlock( child ) );
            }
            break;
        }
      }
    }
    
    return result;
  }   

  /**
   * This private static method unmarshals a <code>FormalParameter</code>   
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>FormalParameter</code> instance.
   */      
  private static FormalParameter unmarshalFormalParameter( Node node ) 
    throws ClassNotFoundException {
    FormalParameter result; 
    List<String> modifiers = new ArrayList<String>();
    String type = null;
    int dimensionality = 0;
    String name = null;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);  
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            if ( nodeName.equals( "modifier" ) ) {
              modifiers.add( readTextValue( child ) ); 
              break;
            }
            if ( nodeName.equals( "type" ) ) {
              type = readTextValue( child );
              break;
            }
            if ( nodeName.equals( "dimension" ) ) {
              dimensionality += 1;
              break;
            }
            if ( nodeName.equals( "name" ) ) { 
              name = readTextValue( child ); 
            }
            break;
        }
      }
    }
    
    // The modifiers, type, dimensionality and name are read in any order, and whichever is absent
    // is passed as an empty list, null or 0.
    result = new FormalParameter( modifiers, type, dimensionality, name );
    
    return result;
  } 
  
  /**
   * This private static method unmarshals a <code>StatementParameter</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>StatementParameter</code> instance. 
   */      
  private static StatementParameter unmarshalStatementParameter( Node node ) {
    NamedNodeMap namedNodeMap;
    String name;
    String value;
    
    namedNodeMap = node.getAttributes();
    // The parameter name comes from an attribute, and its value is the element's text.
    name = getNamedItemValue( namedNodeMap, "name" );
    value = readTextValue( node );
    
    return new StatementParameter( name, value );
  }
  
  /**
   * This private static method unmarshals a <code>VariableDeclarator</code>   
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>VariableDeclarator</code> instance.
   */      
  private static VariableDeclarator unmarshalVariableDeclarator( Node node ) 
    throws ClassNotFoundException {  
    String name = null;
    int dimensionality = 0;
    VariableInitializer variableInitializer = null;
    VariableDeclarator result;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i);
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            // A repeated name element overwrites the earlier one. Dimension elements accumulate,
            // so two of them give dimensionality 2.
            if ( nodeName.equals( "name" ) ) { 
              name = readTextValue( child );
              break;
            }
            if ( nodeName.equals( "dimension" ) ) {
              dimensionality += 1;
              break;
            }
            if ( nodeName.equals( "variableInitializer" ) ) {
              variableInitializer = unmarshalVariableInitializer( child );
            }
            break;
        }
      }
    } 
    
    result = new VariableDeclarator( name, dimensionality );
    if ( variableInitializer != null ) result.add( variableInitializer );
    
    return result;
  }  
  
  /**
   * This private static method unmarshals a <code>VariableInitializer</code>
   * from an XML <code>DOM</code> node. 
   * 
   * @param node
   *          The XML <code>DOM</code> node to unmarshal from.
   * 
   * @return
   *          An unmarshalled <code>VariableInitializer</code> instance.
   */      
  private static VariableInitializer unmarshalVariableInitializer( Node node ) 
    throws ClassNotFoundException {
    VariableInitializer result = new VariableInitializer();
    SyntaxTreeNode syntaxTreeNode;
    NodeList children;
    Node child;
    String nodeName;
    int i;
    
    children = node.getChildNodes();
    if ( children != null ) {
      for ( i = 0; i < children.getLength(); i++ ) {
        child = children.item(i); 
        nodeName = child.getNodeName();
        
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE: 
            // An arrayInitializer is handled explicitly because it is neither a statement nor an
            // expression. Left to unmarshalSyntaxTreeNode, it would come back null and be dropped.
            if ( nodeName.equals( "arrayInitializer" ) ) {
              result.add( unmarshalArrayInitializer( child ) );
              break;
            }
            syntaxTreeNode = unmarshalSyntaxTreeNode( child );
            if ( syntaxTreeNode != null ) {
              result.add( syntaxTreeNode );
            }
            break;
        }
      }
    }
    
    return result;
  }
}
