/*
 * Turns an in-memory program syntax tree into a tree of DOM elements for XML output, on top of
 * DOMWriter. Every constructor sets the encoding to UTF-8. marshalProgram builds the root element
 * and passes the program's top-level nodes to marshalSyntaxTreeNodeChildren. That method sends
 * each child to marshalSyntaxTreeNode, which routes statements to marshalStatement and expressions
 * to marshalExpression. Each type-specific method then builds its element and recurses into the
 * node's children. Most writers read children by fixed index, so the XML layout depends on the
 * order in which the tree builder stored them.
 */
package com.zaldetra.install.utility.language.io;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.language.syntax.ArgumentList;
import com.zaldetra.install.utility.language.syntax.ArrayInitializer;
import com.zaldetra.install.utility.language.syntax.CatchClause;
import com.zaldetra.install.utility.language.syntax.ClassBody;
import com.zaldetra.install.utility.language.syntax.FormalParameter;
import com.zaldetra.install.utility.language.syntax.Program;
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

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a Program object to a OutputStream as an XML document to the
 * specification described in the Program.xsd XML Schema.
 * 
 */
public class AbstractProgramDOMWriter extends DOMWriter
   implements ProgramXMLConstants  
{
   /**
    * Each constructor hands its target to the matching DOMWriter constructor and only then sets
    * UTF-8. Java requires the superclass call to be the first statement, so the encoding cannot be
    * set any earlier.
    */
   public AbstractProgramDOMWriter (File outputFile)
      throws IOException
   {
      // Receives the output file; what DOMWriter does with it is decided by the superclass, not
      // here.
      super(outputFile);
      // Every constructor repeats this call, so writers built through any entry point ask for the
      // same encoding.
      setXMLEncoding("UTF-8");
   }

   /**
    * The append flag passes to DOMWriter unchanged; the encoding stays UTF-8 whether the file is
    * appended to or replaced.
    */
   public AbstractProgramDOMWriter (File outputFile,
                                    boolean append)
      throws IOException
   {
      super(outputFile,append);
      setXMLEncoding("UTF-8");
   }

   /**
    * This is the only constructor that declares no IOException. It still compiles because the
    * DOMWriter constructor it calls throws no checked exception either.
    */
   public AbstractProgramDOMWriter (FileDescriptor outputFileDescriptor)
   {
      super(outputFileDescriptor);
      setXMLEncoding("UTF-8");
   }

   /**
    * Takes the target as a file name and otherwise behaves like the File constructor above.
    */
   public AbstractProgramDOMWriter (String outputFileName)
      throws IOException
   {
      super(outputFileName);
      setXMLEncoding("UTF-8");
   }

   /**
    * Name-based variant of the append constructor; append goes to the superclass untouched.
    */
   public AbstractProgramDOMWriter (String outputFileName,
                                    boolean append)
      throws IOException
   {
      super(outputFileName,append);
      setXMLEncoding("UTF-8");
   }

   /**
    * Writes to a caller-supplied stream; the encoding is still forced to UTF-8 after the
    * superclass is set up.
    */
   public AbstractProgramDOMWriter (OutputStream outputStream)
      throws IOException
   {
      super(outputStream);
      setXMLEncoding("UTF-8");
   }

   /**
    * Builds the document root: a program element with namespace and schema-location attributes, an
    * optional modelVersion child, then one element per top-level node of the program in tree
    * order.
    */
   protected Element marshalProgram (Program program)
   {
      Element result = createElement("program");
      // The namespace declarations are written with plain setAttribute calls as ordinary
      // attributes named xmlns, xmlns:xsi and xsi:schemaLocation, not through the namespace-aware
      // setAttributeNS.
      result.setAttribute("xmlns",
                          "http://www.vendor.example");
      result.setAttribute("xmlns:xsi",
                          "http://www.w3.org/2001/XMLSchema-instance");
      result.setAttribute("xsi:schemaLocation",
                          "http://www.vendor.example Program.xsd");
      
      // The version element is appended before any program content, so when present it is always
      // the root's first child. A null version leaves it out.
      Version modelVersion = program.getModelVersion();
      if (modelVersion != null) {
         result.appendChild(marshalVersion("modelVersion",
                                           modelVersion));
      }
      // The Program node itself is the container: each of its children is marshalled and appended
      // directly under the root with no wrapper element.
      marshalSyntaxTreeNodeChildren(result,
                                    program);
      return result;
   }
   
   /**
    * Builds an element named by the caller (modelVersion from marshalProgram) and writes each of
    * the six version parts as an attribute only when it is non-null and non-empty. For example, a
    * product plus majorVersion "2" with the other four parts null gives an element with just
    * product and majorVersion attributes.
    */
   protected Element marshalVersion (String elementName,
                                     Version version)
   {
      Element result = createElement(elementName);
      String product = version.getProduct();
      // The same null-and-empty test guards every part below, so an unset part leaves no attribute
      // rather than an empty one.
      if ((product != null) && (!product.equals(""))) {
         result.setAttribute("product",
                             product);
      }
      String releaseVersion = version.getReleaseVersion();
      if ((releaseVersion != null) && (!releaseVersion.equals(""))) {
         result.setAttribute("releaseVersion",
                             releaseVersion);
      }
      String majorVersion = version.getMajorVersion();
      if ((majorVersion != null) && (!majorVersion.equals(""))) {
         result.setAttribute("majorVersion",
                             majorVersion);
      }
      String minorVersion = version.getMinorVersion();
      if ((minorVersion != null) && (!minorVersion.equals(""))) {
         result.setAttribute("minorVersion",
                             minorVersion);
      }
      String subMinorVersion = version.getSubMinorVersion();
      if ((subMinorVersion != null) && (!subMinorVersion.equals(""))) {
         result.setAttribute("subMinorVersion",
                             subMinorVersion);
      }
      String patchVersion = version.getPatchVersion();
      if ((patchVersion != null) && (!patchVersion.equals(""))) {
         result.setAttribute("patchVersion",
                             patchVersion);
      }
      // The element has attributes only and no children; a version with every part unset produces
      // a bare element.
      return result;
   }

   /**
    * Marshals each child of syntaxTreeNode in enumeration order and appends the result to result.
    * It returns result for convenience, but callers here ignore the return value and rely on the
    * appends. A node with no children leaves result untouched.
    */
   protected Element marshalSyntaxTreeNodeChildren (Element result,
                                                    SyntaxTreeNode syntaxTreeNode)
   {
      Enumeration<?> children = syntaxTreeNode.children();
      while (children.hasMoreElements()) {
         // The cast throws ClassCastException if a child is not a SyntaxTreeNode, so any node
         // passed here must hold only syntax-tree children.
         SyntaxTreeNode childSyntaxTreeNode = (SyntaxTreeNode)children.nextElement();
         // The result of marshalSyntaxTreeNode is appended as-is, including when that dispatcher
         // finds no matching writer.
         result.appendChild(marshalSyntaxTreeNode(childSyntaxTreeNode));
      }
      return result;
   }

   /**
    * Routes a node by kind: Statement is tested first, then Expression. A node matching neither
    * returns null, which is why callers handle helper nodes such as ArgumentList, ClassBody and
    * ArrayInitializer by position or explicit instanceof checks instead of through here.
    */
   protected Element marshalSyntaxTreeNode (SyntaxTreeNode syntaxTreeNode)
   {
      Element result = null;
      if (syntaxTreeNode instanceof Statement) {
         result = marshalStatement((Statement)syntaxTreeNode);
      }
      else if (syntaxTreeNode instanceof Expression<?>) {
         result = marshalExpression((Expression<?>)syntaxTreeNode);
      }
      return result;
   }
   
   /**
    * Picks the statement writer with an instanceof chain in which the first matching test wins. A
    * statement class with no branch here returns null. A subclass of a listed class only reaches
    * its own writer if its test comes above its parent's.
    */
   protected Element marshalStatement (Statement statement)
   {
      Element result = null;
      if (statement instanceof AssertStatement) {
         result = marshalAssertStatement((AssertStatement)statement);
      }
      else if (statement instanceof Block) {
         result = marshalBlock((Block)statement);
      }
      else if (statement instanceof DoStatement) {
         result = marshalDoStatement((DoStatement)statement);
      }
      else if (statement instanceof EmptyStatement) {
         result = marshalEmptyStatement((EmptyStatement)statement);
      }
      else if (statement instanceof EnhancedForStatement) {
         result = marshalEnhancedForStatement((EnhancedForStatement)statement);
      }
      else if (statement instanceof ExpressionStatement) {
         result = marshalExpressionStatement((ExpressionStatement)statement);
      }
      else if (statement instanceof ExtensionStatement) {
         result = marshalExtensionStatement((ExtensionStatement)statement);
      }
      else if (statement instanceof ForStatement) {
         result = marshalForStatement((ForStatement)statement);
      }
      else if (statement instanceof IfStatement) {
         result = marshalIfStatement((IfStatement)statement);
      }
      else if (statement instanceof LocalVariableDeclarationStatement) {
         result = marshalLocalVariableDeclarationStatement((LocalVariableDeclarationStatement)statement);
      }
      else if (statement instanceof SynchronizedStatement) {
         result = marshalSynchronizedStatement((SynchronizedStatement)statement);
      }
      else if (statement instanceof ThrowStatement) {
         result = marshalThrowStatement((ThrowStatement)statement);
      }
      else if (statement instanceof TryStatement) {
         result = marshalTryStatement((TryStatement)statement);
      }
      else if (statement instanceof WhileStatement) {
         result = marshalWhileStatement((WhileStatement)statement);
      }
      return result;
   }

   /**
    * The same first-match instanceof dispatch over every supported expression class, listed
    * roughly alphabetically. An unlisted expression class returns null. When adding a class that
    * extends one already listed, its branch must go above the parent's or the parent's writer will
    * handle it.
    */
   protected Element marshalExpression (Expression<?> expression)
   {
      Element result = null;
      if (expression instanceof AdditionExpression) {
         result = marshalAdditionExpression((AdditionExpression)expression);
      }
      else if (expression instanceof AdditionAssignmentExpression) {
         result = marshalAdditionAssignmentExpression((AdditionAssignmentExpression)expression);
      }
      else if (expression instanceof ArrayAccessExpression) {
         result = marshalArrayAccessExpression((ArrayAccessExpression)expression);
      }
      else if (expression instanceof ArrayCreationExpression) {
         result = marshalArrayCreationExpression((ArrayCreationExpression)expression);
      }
      else if (expression instanceof AssignmentExpression) {
         result = marshalAssignmentExpression((AssignmentExpression)expression);
      }
      else if (expression instanceof BitwiseAndExpression) {
         result = marshalBitwiseAndExpression((BitwiseAndExpression)expression);
      }
      else if (expression instanceof BitwiseAndAssignmentExpression) {
         result = marshalBitwiseAndAssignmentExpression((BitwiseAndAssignmentExpression)expression);
      }
      else if (expression instanceof BitwiseComplementExpression) {
         result = marshalBitwiseComplementExpression((BitwiseComplementExpression)expression);
      }
      else if (expression instanceof BitwiseExclusiveOrExpression) {
         result = marshalBitwiseExclusiveOrExpression((BitwiseExclusiveOrExpression)expression);
      }
      else if (expression instanceof BitwiseExclusiveOrAssignmentExpression) {
         result = marshalBitwiseExclusiveOrAssignmentExpression((BitwiseExclusiveOrAssignmentExpression)expression);
      }
      else if (expression instanceof BitwiseOrExpression) {
         result = marshalBitwiseOrExpression((BitwiseOrExpression)expression);
      }
      else if (expression instanceof BitwiseOrAssignmentExpression) {
         result = marshalBitwiseOrAssignmentExpression((BitwiseOrAssignmentExpression)expression);
      }
      else if (expression instanceof BooleanLiteralExpression) {
         result = marshalBooleanLiteralExpression((BooleanLiteralExpression)expression);
      }
      else if (expression instanceof ByteLiteralExpression) {
         result = marshalByteLiteralExpression((ByteLiteralExpression)expression);
      }
      else if (expression instanceof CastExpression<?>) {
         result = marshalCastExpression((CastExpression<?>)expression);
      }
      else if (expression instanceof CharacterLiteralExpression) {
         result = marshalCharacterLiteralExpression((CharacterLiteralExpression)expression);
      }
      else if (expression instanceof ClassInstanceCreationExpression) {
         result = marshalClassInstanceCreationExpression((ClassInstanceCreationExpression)expression);
      }
      else if (expression instanceof ClassLiteralExpression<?>) {
         result = marshalClassLiteralExpression((ClassLiteralExpression<?>)expression);
      }
      else if (expression instanceof ConditionalExpression) {
         result = marshalConditionalExpression((ConditionalExpression)expression);
      }
      else if (expression instanceof ConditionalAndExpression) {
         result = marshalConditionalAndExpression((ConditionalAndExpression)expression);
      }
      else if (expression instanceof ConditionalOrExpression) {
         result = marshalConditionalOrExpression((ConditionalOrExpression)expression);
      }
      else if (expression instanceof DivisionExpression) {
         result = marshalDivisionExpression((DivisionExpression)expression);
      }
      else if (expression instanceof DivisionAssignmentExpression) {
         result = marshalDivisionAssignmentExpression((DivisionAssignmentExpression)expression);
      }
      else if (expression instanceof DoubleLiteralExpression) {
         result = marshalDoubleLiteralExpression((DoubleLiteralExpression)expression);
      }
      else if (expression instanceof EqualityExpression) {
         result = marshalEqualityExpression((EqualityExpression)expression);
      }
      else if (expression instanceof FieldAccessExpression) {
         result = marshalFieldAccessExpression((FieldAccessExpression)expression);
      }
      else if (expression instanceof FloatLiteralExpression) {
         result = marshalFloatLiteralExpression((FloatLiteralExpression)expression);
      }
      else if (expression instanceof GreaterThanExpression) {
         result = marshalGreaterThanExpression((GreaterThanExpression)expression);
      }
      else if (expression instanceof GreaterThanOrEqualExpression) {
         result = marshalGreaterThanOrEqualExpression((GreaterThanOrEqualExpression)expression);
      }
      else if (expression instanceof InequalityExpression) {
         result = marshalInequalityExpression((InequalityExpression)expression);
      }
      else if (expression instanceof IntegerLiteralExpression) {
         result = marshalIntegerLiteralExpression((IntegerLiteralExpression)expression);
      }
      else if (expression instanceof LeftShiftExpression) {
         result = marshalLeftShiftExpression((LeftShiftExpression)expression);
      }
      else if (expression instanceof LeftShiftAssignmentExpression) {
         result = marshalLeftShiftAssignmentExpression((LeftShiftAssignmentExpression)expression);
      }
      else if (expression instanceof LessThanExpression) {
         result = marshalLessThanExpression((LessThanExpression)expression);
      }
      else if (expression instanceof LessThanOrEqualExpression) {
         result = marshalLessThanOrEqualExpression((LessThanOrEqualExpression)expression);
      }
      else if (expression instanceof LogicalAndExpression) {
         result = marshalLogicalAndExpression((LogicalAndExpression)expression);
      }
      else if (expression instanceof LogicalComplementExpression) {
         result = marshalLogicalComplementExpression((LogicalComplementExpression)expression);
      }
      else if (expression instanceof LogicalExclusiveOrExpression) {
         result = marshalLogicalExclusiveOrExpression((LogicalExclusiveOrExpression)expression);
      }
      else if (expression instanceof LogicalOrExpression) {
         result = marshalLogicalOrExpression((LogicalOrExpression)expression);
      }
      else if (expression instanceof LongLiteralExpression) {
         result = marshalLongLiteralExpression((LongLiteralExpression)expression);
      }
      else if (expression instanceof MethodInvocationExpression) {
         result = marshalMethodInvocationExpression((MethodInvocationExpression)expression);
      }
      else if (expression instanceof MultiplicationExpression) {
         result = marshalMultiplicationExpression((MultiplicationExpression)expression);
      }
      else if (expression instanceof MultiplicationAssignmentExpression) {
         result = marshalMultiplicationAssignmentExpression((MultiplicationAssignmentExpression)expression);
      }
      else if (expression instanceof NullLiteralExpression) {
         result = marshalNullLiteralExpression((NullLiteralExpression)expression);
      }
      else if (expression instanceof ParenthesizedExpression) {
         result = marshalParenthesizedExpression((ParenthesizedExpression)expression);
      }
      else if (expression instanceof PostfixDecrementExpression) {
         result = marshalPostfixDecrementExpression((PostfixDecrementExpression)expression);
      }
      else if (expression instanceof PostfixIncrementExpression) {
         result = marshalPostfixIncrementExpression((PostfixIncrementExpression)expression);
      }
      else if (expression instanceof PrefixDecrementExpression) {
         result = marshalPrefixDecrementExpression((PrefixDecrementExpression)expression);
      }
      else if (expression instanceof PrefixIncrementExpression) {
         result = marshalPrefixIncrementExpression((PrefixIncrementExpression)expression);
      }
      else if (expression instanceof QualifiedThisExpression) {
         result = marshalQualifiedThisExpression((QualifiedThisExpression)expression);
      }
      else if (expression instanceof RemainderExpression) {
         result = marshalRemainderExpression((RemainderExpression)expression);
      }
      else if (expression instanceof RemainderAssignmentExpression) {
         result = marshalRemainderAssignmentExpression((RemainderAssignmentExpression)expression);
      }
      else if (expression instanceof RightShiftExpression) {
         result = marshalRightShiftExpression((RightShiftExpression)expression);
      }
      else if (expression instanceof RightShiftAssignmentExpression) {
         result = marshalRightShiftAssignmentExpression((RightShiftAssignmentExpression)expression);
      }
      else if (expression instanceof RightShiftZeroExtensionExpression) {
         result = marshalRightShiftZeroExtensionExpression((RightShiftZeroExtensionExpression)expression);
      }
      else if (expression instanceof RightShiftZeroExtensionAssignmentExpression) {
         result = marshalRightShiftZeroExtensionAssignmentExpression((RightShiftZeroExtensionAssignmentExpression)expression);
      }
      else if (expression instanceof ShortLiteralExpression) {
         result = marshalShortLiteralExpression((ShortLiteralExpression)expression);
      }
      else if (expression instanceof StringConcatenationExpression) {
         result = marshalStringConcatenationExpression((StringConcatenationExpression)expression);
      }
      else if (expression instanceof StringConcatenationAssignmentExpression) {
         result = marshalStringConcatenationAssignmentExpression((StringConcatenationAssignmentExpression)expression);
      }
      else if (expression instanceof StringLiteralExpression) {
         result = marshalStringLiteralExpression((StringLiteralExpression)expression);
      }
      else if (expression instanceof SubtractionExpression) {
         result = marshalSubtractionExpression((SubtractionExpression)expression);
      }
      else if (expression instanceof SubtractionAssignmentExpression) {
         result = marshalSubtractionAssignmentExpression((SubtractionAssignmentExpression)expression);
      }
      else if (expression instanceof ThisExpression) {
         result = marshalThisExpression((ThisExpression)expression);
      }
      else if (expression instanceof TypeComparisonExpression) {
         result = marshalTypeComparisonExpression((TypeComparisonExpression)expression);
      }
      else if (expression instanceof UnaryMinusExpression) {
         result = marshalUnaryMinusExpression((UnaryMinusExpression)expression);
      }
      else if (expression instanceof UnaryPlusExpression) {
         result = marshalUnaryPlusExpression((UnaryPlusExpression)expression);
      }
      else if (expression instanceof VariableExpression) {
         result = marshalVariableExpression((VariableExpression)expression);
      }
      return result;
   }

   // statements
   
   private Element marshalAssertStatement (AssertStatement statement)
   {
      // Each label becomes a leading label element, one per string in list order. A null list adds
      // none. The same label loop opens most statement writers below.
      Element result = createElement("assert");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      // The assert's own operand nodes follow the labels directly, in tree order and without
      // wrapper elements.
      marshalSyntaxTreeNodeChildren(result,statement);
      return result;
   }
   
   private Element marshalBlock (Block block)
   {
      // A labelled block keeps its labels first, then each contained statement as a direct child.
      // An empty block yields an element that holds only its labels.
      Element result = createElement("block");
      List<String> labels = block.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      // Nested statements recurse through the general dispatcher, so blocks inside blocks nest to
      // any depth.
      marshalSyntaxTreeNodeChildren(result,block);
      return result;
   }

   private Element marshalDoStatement (DoStatement statement)
   {
      // The body comes first and the loop condition second, inside a condition wrapper, matching
      // the do-while source order of body before test.
      Element result = createElement("do");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      // Children are read by index, so a DoStatement must store its body at index 0 and its
      // condition at index 1.
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(0);
      result.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      Element condition = createElement("condition");
      syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(1);
      condition.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      result.appendChild(condition);
      return result;
   }

   private Element marshalEmptyStatement (EmptyStatement statement)
   {
      // Written like the other simple statements: labels, then any children the node holds.
      Element result = createElement("empty");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      marshalSyntaxTreeNodeChildren(result,statement);
      return result;
   }

   private Element marshalEnhancedForStatement (EnhancedForStatement statement)
   {
      // Child 0 must be the FormalParameter for the loop variable, child 1 the iterated expression
      // and child 2 the body. The iterated expression is wrapped in enhancedForExpression, while
      // the body is appended bare after it.
      Element result = createElement("enhancedFor");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(0);
      // This cast throws ClassCastException if the first child is not a FormalParameter, so the
      // builder must store the loop variable at index 0.
      FormalParameter formalParameter = (FormalParameter)syntaxTreeNode;
      result.appendChild(marshalFormalParameter(formalParameter));
      syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(1);
      Element expressionElement = createElement("enhancedForExpression");
      expressionElement.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      result.appendChild(expressionElement);
      syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(2);
      result.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      return result;
   }

   private Element marshalExpressionStatement (ExpressionStatement statement)
   {
      // The expression node is written as the child of an element named expression, after any
      // labels.
      Element result = createElement("expression");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      marshalSyntaxTreeNodeChildren(result,statement);
      return result;
   }

   private Element marshalExtensionStatement (ExtensionStatement statement)
   {
      // The delegate class name goes into a delegate attribute only when it is non-null. After it
      // come the labels, then one parameter element per StatementParameter, then the nested child
      // nodes, in that fixed order.
      Element result = createElement("extensionStatement");
      String delegate = statement.getStatementDelegateClassName();
      if (delegate != null) {
         result.setAttribute("delegate",
                             delegate);
      }
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      // Parameters are written in list order through marshalStatementParameter. A null list writes
      // none.
      List<StatementParameter> parameters = statement.getParameters();
      if (parameters != null) {
         for (StatementParameter parameter: parameters) {
            result.appendChild(marshalStatementParameter(parameter));
         }
      }
      // Any syntax children of the extension statement come after all parameters.
      marshalSyntaxTreeNodeChildren(result,statement);
      return result;
   }

   private Element marshalForStatement (ForStatement statement)
   {
      // Child slots are fixed: 0 initialization, 1 condition, 2 body, 3 update. The output order
      // is initialization, optional condition, body, update, which differs from source order,
      // where the update comes before the body.
      Element result = createElement("for");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label : labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(0);
      Element initialization = createElement("initialization");
      // A declaration initializer is written as one localVariableDeclaration element inside
      // initialization. Any other node in slot 0 is treated as a container and only its children
      // are written, so a holder of two expressions gives two sibling elements inside
      // initialization.
      if (syntaxTreeNode instanceof LocalVariableDeclarationStatement) {
         initialization.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      }
      else {
         marshalSyntaxTreeNodeChildren(initialization,syntaxTreeNode);
      }
      result.appendChild(initialization);
      syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(1);
      // A null condition slot leaves out the condition element entirely, as for a loop written
      // with no test.
      if (syntaxTreeNode != null) {
         Element condition = createElement("condition");
         condition.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
         result.appendChild(condition);
      }
      syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(2);
      // The body is appended directly after the condition, unwrapped.
      result.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(3);
      Element update = createElement("update");
      // The update slot is also a container: its children are written one by one into update,
      // which stays empty when there are none. The update element itself is always appended.
      marshalSyntaxTreeNodeChildren(update,syntaxTreeNode);
      result.appendChild(update);
      return result;
   }

   private Element marshalIfStatement (IfStatement statement)
   {
      // Child layout is condition, then-branch, then zero or more condition/branch pairs for
      // else-if parts, then an optional single else branch. Only the else-if pairs and the else
      // are counted from childCount.
      Element result = createElement("if");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      // Children 0 and 1 are the primary condition and branch, each wrapped in its own condition
      // and then element.
      Element condition = createElement("condition");
      result.appendChild(condition);
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(0);
      condition.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));

      Element then = createElement("then");
      result.appendChild(then);
      syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(1);
      then.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));

      int childCount = statement.getChildCount();
      // i is declared outside the loop because the index where the loop stops decides afterwards
      // whether an else branch remains.
      int i;
      // The loop takes a pair while at least two children remain from i. For childCount 5 it
      // writes one elseIf from children 2 and 3, then stops at i = 4 because 4 is not below 4.
      for (i = 2; i < childCount - 1; i += 2) {
         Element elseIf = createElement("elseIf");
         result.appendChild(elseIf);

         Element elseIfCondition = createElement("condition");
         elseIf.appendChild(elseIfCondition);
         // Within each pair the even index holds the else-if condition and the following odd index
         // its branch.
         syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(i);
         elseIfCondition.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));

         Element elseIfThen = createElement("then");
         elseIf.appendChild(elseIfThen);
         syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(i + 1);
         elseIfThen.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      }

      // After the loop i is the first unused index, and a single leftover child is the else
      // branch. With childCount 5, child 4 becomes else. With 4 no else is written. With 3 the
      // loop never runs and child 2 is the else.
      if (i < childCount) {
         Element elseElement = createElement("else");
         result.appendChild(elseElement);
         syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(i);
         elseElement.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      }
      return result;
   }
   
   private Element marshalLocalVariableDeclarationStatement (LocalVariableDeclarationStatement statement)
   {
      // Writes modifiers, then the type, then one empty dimension element per array dimension on
      // the declared type, then one variableDeclarator per child. For a two-dimensional type this
      // gives two empty dimension elements before the declarators. No label elements are written
      // for this statement.
      Element result = createElement("localVariableDeclaration");
      List<String> modifiers = statement.getLocalVariableModifiers();
      if (modifiers != null) {
         for (String modifier : modifiers) {
            result.appendChild(encodeTextValue("modifier",
                                               modifier));
         }
      }
      String type = statement.getLocalVariableType();
      if (type != null) {
         result.appendChild(encodeTextValue("type",
                                            type));
      }
      int dimensionality = statement.getDimensionality();
      for (int i = 0; i < dimensionality; i++) {
         result.appendChild(createElement("dimension"));
      }
      int childCount = statement.getChildCount();
      // Every child must be a VariableDeclarator; the cast throws ClassCastException otherwise.
      // Declarators keep their tree order, so int a, b becomes a's element then b's.
      for (int i = 0; i < childCount; i++) {
         SimpleTreeNode node = statement.getChildAt(i);
         VariableDeclarator variableDeclarator = (VariableDeclarator)node;
         result.appendChild(marshalVariableDeclarator(variableDeclarator));
      }
      return result;
   }

   private Element marshalSynchronizedStatement (SynchronizedStatement statement)
   {
      // Labels first, then the children unwrapped in tree order, so the order of lock expression
      // and body in the tree is their order in the XML.
      Element result = createElement("synchronized");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      marshalSyntaxTreeNodeChildren(result,statement);
      return result;
   }

   private Element marshalThrowStatement (ThrowStatement statement)
   {
      // After the labels, the thrown expression is written as a plain child.
      Element result = createElement("throw");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      marshalSyntaxTreeNodeChildren(result,statement);
      return result;
   }

   private Element marshalTryStatement (TryStatement statement)
   {
      // Child 0 must be the guarded block; it is written as-is before any catch or finally
      // element.
      Element result = createElement("try");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(0);
      result.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));

      int childCount = statement.getChildCount();
      // Later children are matched by kind. A CatchClause becomes a catch element and a Block
      // becomes finally wrapping a block element. Children of any other kind are skipped. Tree
      // order is kept, so catches stored before the finally block come before it in the XML.
      for (int i = 1; i < childCount; i++) {
         syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(i);
         if (syntaxTreeNode instanceof CatchClause) {
            result.appendChild(marshalCatchClause((CatchClause)syntaxTreeNode));
         }
         else if (syntaxTreeNode instanceof Block) {
            Element finallyBlock = createElement("finally");
            // marshalBlock is called directly rather than through the dispatcher, so the finally
            // content is the same block element, labels included, that any other block would
            // produce.
            finallyBlock.appendChild(marshalBlock((Block)syntaxTreeNode));
            result.appendChild(finallyBlock);
         }
      }
      return result;
   }

   private Element marshalWhileStatement (WhileStatement statement)
   {
      // Child 0 is the loop condition, wrapped in condition, and child 1 the body, appended bare
      // after it, the same test-then-body order as the source.
      Element result = createElement("while");
      List<String> labels = statement.getLabels();
      if (labels != null) {
         for (String label: labels) {
            result.appendChild(encodeTextValue("label",
                                               label));
         }
      }
      Element condition = createElement("condition");
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(0);
      condition.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      result.appendChild(condition);
      syntaxTreeNode = (SyntaxTreeNode)statement.getChildAt(1);
      result.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      return result;
   }

   // expressions
   
   private Element marshalAdditionExpression (AdditionExpression expression)
   {
      // Binary operators write their operands as unwrapped children in tree order, so the left
      // operand must be child 0. Only the element name records which operator it is. The writers
      // below that follow this pattern differ only in that name.
      Element result = createElement("addition");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalAdditionAssignmentExpression (AdditionAssignmentExpression expression)
   {
      // Compound assignments use the same layout as plain binary operators: target first, then
      // value, under an operator-specific element name.
      Element result = createElement("additionAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalArrayAccessExpression (ArrayAccessExpression expression)
   {
      // Child 0, the array being indexed, goes inside arrayReference and child 1 inside index. For
      // a[i], a lands in arrayReference and i in index.
      Element result = createElement("arrayAccess");      
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(0);
      Element arrayReference = createElement("arrayReference");
      result.appendChild(arrayReference);
      arrayReference.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(1);
      Element index = createElement("index");
      result.appendChild(index);                
      index.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      return result;
   }

   private Element marshalArrayCreationExpression (ArrayCreationExpression expression)
   {
      // Writes the element type, one dimension element per array dimension, and an optional
      // trailing initializer. Sized dimensions hold their length expression and unsized ones are
      // left empty.
      Element result = createElement("arrayCreation");
      
      String type = expression.getArrayCreationType();
      if (type != null) {
         result.appendChild(encodeTextValue("type",
                                            type));
      }
      // dimensionality starts at the total dimension count and is decremented for each sized
      // dimension written, so after the loop it holds the number of empty trailing dimensions
      // still to write.
      ArrayInitializer arrayInitializer = null;
      int dimensionality = expression.getDimensionality();
      int childCount = expression.getChildCount();
      for (int i = 0; i < childCount; i++) {
         SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(i);
         // Only the last child may be an ArrayInitializer. It is held back so that it is written
         // after every dimension element, not in its tree position.
         if ((i == (childCount - 1)) && (syntaxTreeNode instanceof ArrayInitializer)) {
            arrayInitializer = (ArrayInitializer)syntaxTreeNode;
         }
         else {
            Element dimension = createElement("dimension");
            result.appendChild(dimension);                
            dimension.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
            dimensionality--;
         }
      }
      
      // Fills in the unsized dimensions. For a two-dimensional creation with one length child, one
      // sized dimension is written in the loop and one empty dimension here. For a one-dimensional
      // creation whose only child is an initializer, one empty dimension is written, then the
      // initializer.
      for (int i = 0; i < dimensionality; i++) {
         result.appendChild(createElement("dimension"));
      }

      if (arrayInitializer != null) {
         result.appendChild(marshalArrayInitializer(arrayInitializer));
      }
      
      return result;
   }

   private Element marshalAssignmentExpression (AssignmentExpression expression)
   {
      // Target and assigned value are written as plain children in tree order.
      Element result = createElement("assignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalBitwiseAndExpression (BitwiseAndExpression expression)
   {
      Element result = createElement("bitwiseAnd");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalBitwiseAndAssignmentExpression (BitwiseAndAssignmentExpression expression)
   {
      Element result = createElement("bitwiseAndAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalBitwiseComplementExpression (BitwiseComplementExpression expression)
   {
      // Unary operators nest their single operand as the only child.
      Element result = createElement("bitwiseComplement");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalBitwiseExclusiveOrExpression (BitwiseExclusiveOrExpression expression)
   {
      Element result = createElement("bitwiseExclusiveOr");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalBitwiseExclusiveOrAssignmentExpression (BitwiseExclusiveOrAssignmentExpression expression)
   {
      Element result = createElement("bitwiseExclusiveOrAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalBitwiseOrExpression (BitwiseOrExpression expression)
   {
      Element result = createElement("bitwiseOr");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalBitwiseOrAssignmentExpression (BitwiseOrAssignmentExpression expression)
   {
      Element result = createElement("bitwiseOrAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalBooleanLiteralExpression (BooleanLiteralExpression expression)
   {
      // The literal text comes from StringHelper.encodeBoolean. isWrapper is written only when
      // true, so a missing attribute means the flag was false. Every numeric and character literal
      // writer below repeats this pattern.
      Element result = encodeTextValue("boolean",
                                       StringHelper.encodeBoolean(expression.getLiteral()));
      boolean isWrapper = expression.getIsWrapper();
      if (isWrapper) {
         result.setAttribute("isWrapper",
                             StringHelper.encodeBoolean(isWrapper));
      }
      return result;
   }

   private Element marshalByteLiteralExpression (ByteLiteralExpression expression)
   {
      // Byte literal: the text comes from StringHelper.encodeByte, with the same isWrapper
      // attribute, set only when true.
      Element result = encodeTextValue("byte",
                                       StringHelper.encodeByte(expression.getLiteral()));
      boolean isWrapper = expression.getIsWrapper();
      if (isWrapper) {
         result.setAttribute("isWrapper",
                             StringHelper.encodeBoolean(isWrapper));
      }
      return result;
   }

   private Element marshalCastExpression (CastExpression<?> expression)
   {
      // The cast target type is taken from a Class object rather than a type string. Array classes
      // are unwrapped to their base type, with one empty dimension element per array level.
      Element result = createElement("cast");

      Class<?> clazz = expression.getType();
      int dimensionality = 0;
      // Each pass peels one array level. For String[][] the loop runs twice and ends on String
      // with dimensionality 2. For int[] it ends on int with dimensionality 1. For a non-array
      // class it does not run.
      while (clazz.isArray()) {
         clazz = clazz.getComponentType();
         dimensionality++;
      }
      // getName of the unwrapped class gives names such as java.lang.String or int, with the array
      // brackets moved into the dimension elements that follow.
      Element referenceType = encodeTextValue("referenceType",clazz.getName());
      result.appendChild(referenceType);

      for (int i = 0; i < dimensionality; i++) {
         Element dimension = createElement("dimension");
         result.appendChild(dimension);                
      }
      
      Element value = createElement("value");
      Expression<?> operand = expression.getOperand();
      // The operand goes through marshalExpression directly, since it is typed as an Expression,
      // and is wrapped in value after the type and dimension elements.
      value.appendChild(marshalExpression(operand));

      result.appendChild(value);                
      
      return result;
   }

   private Element marshalCharacterLiteralExpression (CharacterLiteralExpression expression)
   {
      // The character is written as the string from the literal's toString(), not through
      // StringHelper, along with the usual isWrapper attribute.
      Element result = encodeTextValue("character",
                                   expression.getLiteral().toString());
      boolean isWrapper = expression.getIsWrapper();
      if (isWrapper) {
         result.setAttribute("isWrapper",
                             StringHelper.encodeBoolean(isWrapper));
      }
      return result;
   }
   
   private Element marshalClassInstanceCreationExpression (ClassInstanceCreationExpression expression)
   {
      // Two child layouts are accepted. Either an ArgumentList at index 0 with an optional
      // ClassBody at index 1, or an enclosing qualifier at index 0, the ArgumentList at index 1
      // and an optional ClassBody at index 2.
      Element result = createElement("classInstanceCreation");
      SyntaxTreeNode enclosingItem = null;
      ArgumentList argumentList = null;
      ClassBody classBody = null;
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(0);
      // An ArgumentList at index 0 means there is no qualifier, so the class body, if any, is
      // found one slot earlier.
      if (syntaxTreeNode instanceof ArgumentList) {
         argumentList = (ArgumentList)syntaxTreeNode;
         syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(1);
         if ((syntaxTreeNode != null) && (syntaxTreeNode instanceof ClassBody)) {
            classBody = (ClassBody)syntaxTreeNode;
         }
      }
      else {
         // Any other node at index 0 is taken as the enclosing qualifier. Index 1 is then cast to
         // ArgumentList, which throws if it is not one.
         enclosingItem = syntaxTreeNode;
         syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(1);
         argumentList = (ArgumentList)syntaxTreeNode;
         syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(2);
         // A missing or non-ClassBody node in the last slot leaves classBody null, so no classBody
         // element is written.
         if ((syntaxTreeNode != null) && (syntaxTreeNode instanceof ClassBody)) {
            classBody = (ClassBody)syntaxTreeNode;
         }
      }
      if (enclosingItem != null) {
         Element enclosingItemElement = createElement("enclosingItem");
         result.appendChild(enclosingItemElement);
         enclosingItemElement.appendChild(marshalSyntaxTreeNode(enclosingItem));
      }
      // The class name comes from the node's Class object. Class.getName marks nested classes with
      // a dollar sign, so an inner class shows up as Outer$Inner rather than in dotted source
      // form.
      Class<?> clazz = expression.getType();
      result.appendChild(encodeTextValue("name",
                                         clazz.getName()));
      // An arguments element is written only when at least one argument exists, so a no-argument
      // call and a missing list give the same output.
      if ((argumentList != null) && (argumentList.getChildCount() > 0)) {
         Element arguments = createElement("arguments");
         marshalSyntaxTreeNodeChildren(arguments,argumentList);
         result.appendChild(arguments);
      }
      if (classBody != null) {
         // Members of an anonymous class body are written as children of classBody in tree order.
         Element classBodyElement = createElement("classBody");
         result.appendChild(classBodyElement);
         marshalSyntaxTreeNodeChildren(classBodyElement,classBody);
      }
      return result;
   }

   private Element marshalClassLiteralExpression (ClassLiteralExpression<?> expression)
   {
      Class<?> clazz = expression.getLiteral();
      Element result = encodeTextValue("class",
                                       clazz.getName());
      return result;
   }

   private Element marshalConditionalExpression (ConditionalExpression expression)
   {
      // The three parts, condition, true branch and false branch, are plain children in tree
      // order, so their positions carry their meaning.
      Element result = createElement("conditional");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalConditionalAndExpression (ConditionalAndExpression expression)
   {
      // Both operands are nested in tree order under conditionalAnd, an element name separate from
      // logicalAnd below.
      Element result = createElement("conditionalAnd");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalConditionalOrExpression (ConditionalOrExpression expression)
   {
      Element result = createElement("conditionalOr");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalDivisionExpression (DivisionExpression expression)
   {
      Element result = createElement("division");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalDivisionAssignmentExpression (DivisionAssignmentExpression expression)
   {
      Element result = createElement("divisionAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalDoubleLiteralExpression (DoubleLiteralExpression expression)
   {
      // Double literal: text from StringHelper.encodeDouble, plus isWrapper only when set.
      Element result = encodeTextValue("double",
                                       StringHelper.encodeDouble(expression.getLiteral()));
      boolean isWrapper = expression.getIsWrapper();
      if (isWrapper) {
         result.setAttribute("isWrapper",
                             StringHelper.encodeBoolean(isWrapper));
      }
      return result;
   }

   private Element marshalEqualityExpression (EqualityExpression expression)
   {
      Element result = createElement("equality");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalFieldAccessExpression (FieldAccessExpression expression)
   {
      // Child 0 is an optional qualifier. When it is null the field is unqualified and only the
      // name is written. A null field name leaves out the name element.
      Element result = createElement("fieldAccess");
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(0);
      if (syntaxTreeNode != null) {
         Element enclosingItem = createElement("enclosingItem");
         enclosingItem.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
         result.appendChild(enclosingItem);
      }
      String fieldName = expression.getFieldName();
      if (fieldName != null) {
         result.appendChild(encodeTextValue("name",
                                            fieldName));
      }
      return result;
   }

   private Element marshalFloatLiteralExpression (FloatLiteralExpression expression)
   {
      // Float literal: text from StringHelper.encodeFloat, with the same optional isWrapper
      // attribute.
      Element result = encodeTextValue("float",
                                       StringHelper.encodeFloat(expression.getLiteral()));
      boolean isWrapper = expression.getIsWrapper();
      if (isWrapper) {
         result.setAttribute("isWrapper",
                             StringHelper.encodeBoolean(isWrapper));
      }
      return result;
   }

   private Element marshalGreaterThanExpression (GreaterThanExpression expression)
   {
      Element result = createElement("greaterThan");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalGreaterThanOrEqualExpression (GreaterThanOrEqualExpression expression)
   {
      Element result = createElement("greaterThanOrEqual");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalInequalityExpression (InequalityExpression expression)
   {
      Element result = createElement("inequality");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalIntegerLiteralExpression (IntegerLiteralExpression expression)
   {
      // Integer literal: text from StringHelper.encodeInt, with the isWrapper attribute only when
      // true.
      Element result = encodeTextValue("integer",
                                       StringHelper.encodeInt(expression.getLiteral()));
      boolean isWrapper = expression.getIsWrapper();
      if (isWrapper) {
         result.setAttribute("isWrapper",
                             StringHelper.encodeBoolean(isWrapper));
      }
      return result;
   }

   private Element marshalLeftShiftExpression (LeftShiftExpression expression)
   {
      Element result = createElement("leftShift");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalLeftShiftAssignmentExpression (LeftShiftAssignmentExpression expression)
   {
      Element result = createElement("leftShiftAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalLessThanExpression (LessThanExpression expression)
   {
      Element result = createElement("lessThan");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalLessThanOrEqualExpression (LessThanOrEqualExpression expression)
   {
      Element result = createElement("lessThanOrEqual");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalLogicalAndExpression (LogicalAndExpression expression)
   {
      // Written under its own element name, logicalAnd, separate from conditionalAnd, with both
      // operands as plain children.
      Element result = createElement("logicalAnd");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalLogicalComplementExpression (LogicalComplementExpression expression)
   {
      Element result = createElement("logicalComplement");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalLogicalExclusiveOrExpression (LogicalExclusiveOrExpression expression)
   {
      Element result = createElement("logicalExclusiveOr");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalLogicalOrExpression (LogicalOrExpression expression)
   {
      Element result = createElement("logicalOr");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalLongLiteralExpression (LongLiteralExpression expression)
   {
      // Long literal: text from StringHelper.encodeLong, and the usual isWrapper handling.
      Element result = encodeTextValue("long",
                                       StringHelper.encodeLong(expression.getLiteral()));
      boolean isWrapper = expression.getIsWrapper();
      if (isWrapper) {
         result.setAttribute("isWrapper",
                             StringHelper.encodeBoolean(isWrapper));
      }
      return result;
   }

   private Element marshalMethodInvocationExpression (MethodInvocationExpression expression)
   {
      // Layout is an optional qualifier at index 0 followed by an optional ArgumentList. A null
      // first child means neither is present, and only the method name is written.
      Element result = createElement("methodInvocation");
      SyntaxTreeNode enclosingItem = null;
      ArgumentList argumentList = null;
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(0);
      if (syntaxTreeNode != null) {
         // An ArgumentList at index 0 means an unqualified call. Otherwise index 0 is the
         // qualifier and index 1 is used only if it really is an ArgumentList.
         if (syntaxTreeNode instanceof ArgumentList) {
            argumentList = (ArgumentList)syntaxTreeNode;
         }
         else {
            enclosingItem = syntaxTreeNode;
            syntaxTreeNode = (SyntaxTreeNode)expression.getChildAt(1);
            if (syntaxTreeNode instanceof ArgumentList) {
               argumentList = (ArgumentList)syntaxTreeNode;
            }
         }
      }
      if (enclosingItem != null) {
         Element enclosingItemElement = createElement("enclosingItem");
         result.appendChild(enclosingItemElement);
         enclosingItemElement.appendChild(marshalSyntaxTreeNode(enclosingItem));
      }
      // The name element follows the qualifier and comes before the arguments. A null method name
      // leaves it out.
      String methodName = expression.getMethodName();
      if (methodName != null) {
         result.appendChild(encodeTextValue("name",
                                            methodName));
      }
      // As with instance creation, an empty argument list writes no arguments element.
      if ((argumentList != null) && (argumentList.getChildCount() > 0)) {
         Element arguments = createElement("arguments");
         marshalSyntaxTreeNodeChildren(arguments,argumentList);
         result.appendChild(arguments);
      }
      return result;
   }
   
   private Element marshalMultiplicationExpression (MultiplicationExpression expression)
   {
      Element result = createElement("multiplication");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalMultiplicationAssignmentExpression (MultiplicationAssignmentExpression expression)
   {
      Element result = createElement("multiplicationAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalNullLiteralExpression (NullLiteralExpression expression)
   {
      // Written as an element named null; any children the node has are nested under it in tree
      // order.
      Element result = createElement("null");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalParenthesizedExpression (ParenthesizedExpression expression)
   {
      // Grouping is kept as an explicit parentheses element around the inner expression instead of
      // being flattened away.
      Element result = createElement("parentheses");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalPostfixDecrementExpression (PostfixDecrementExpression expression)
   {
      // Postfix and prefix forms use distinct element names, so whether the value is read before
      // or after the change is kept in the XML.
      Element result = createElement("postfixDecrement");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalPostfixIncrementExpression (PostfixIncrementExpression expression)
   {
      Element result = createElement("postfixIncrement");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalPrefixDecrementExpression (PrefixDecrementExpression expression)
   {
      Element result = createElement("prefixDecrement");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalPrefixIncrementExpression (PrefixIncrementExpression expression)
   {
      Element result = createElement("prefixIncrement");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalQualifiedThisExpression (QualifiedThisExpression expression)
   {
      // Any children of the qualified this node, such as its qualifier, are nested in tree order.
      Element result = createElement("qualifiedThis");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalRemainderExpression (RemainderExpression expression)
   {
      Element result = createElement("remainder");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalRemainderAssignmentExpression (RemainderAssignmentExpression expression)
   {
      Element result = createElement("remainderAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalRightShiftExpression (RightShiftExpression expression)
   {
      Element result = createElement("rightShift");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalRightShiftAssignmentExpression (RightShiftAssignmentExpression expression)
   {
      Element result = createElement("rightShiftAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalRightShiftZeroExtensionExpression (RightShiftZeroExtensionExpression expression)
   {
      Element result = createElement("rightShiftZeroExtension");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalRightShiftZeroExtensionAssignmentExpression (RightShiftZeroExtensionAssignmentExpression expression)
   {
      Element result = createElement("rightShiftZeroExtensionAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalShortLiteralExpression (ShortLiteralExpression expression)
   {
      // Short literal: text from StringHelper.encodeShort, with isWrapper only when true.
      Element result = encodeTextValue("short",
                                       StringHelper.encodeShort(expression.getLiteral()));
      boolean isWrapper = expression.getIsWrapper();
      if (isWrapper) {
         result.setAttribute("isWrapper",
                             StringHelper.encodeBoolean(isWrapper));
      }
      return result;
   }

   private Element marshalStringConcatenationExpression (StringConcatenationExpression expression)
   {
      Element result = createElement("stringConcatenation");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalStringConcatenationAssignmentExpression (StringConcatenationAssignmentExpression expression)
   {
      Element result = createElement("stringConcatenationAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalStringLiteralExpression (StringLiteralExpression expression)
   {
      // Unlike the numeric literals, the string value is passed as-is with no StringHelper
      // encoding, and no isWrapper attribute is written.
      Element result = encodeTextValue("string",
                                       expression.getLiteral());
      return result;
   }

   private Element marshalSubtractionExpression (SubtractionExpression expression)
   {
      Element result = createElement("subtraction");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalSubtractionAssignmentExpression (SubtractionAssignmentExpression expression)
   {
      Element result = createElement("subtractionAssignment");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalThisExpression (ThisExpression expression)
   {
      // Written as a this element; any children the node holds are nested under it.
      Element result = createElement("this");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalTypeComparisonExpression (TypeComparisonExpression expression)
   {
      // The tested expression and the type operand are written as children in tree order.
      Element result = createElement("typeComparison");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalUnaryMinusExpression (UnaryMinusExpression expression)
   {
      Element result = createElement("unaryMinus");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }

   private Element marshalUnaryPlusExpression (UnaryPlusExpression expression)
   {
      Element result = createElement("unaryPlus");
      marshalSyntaxTreeNodeChildren(result,expression);
      return result;
   }
   
   private Element marshalVariableExpression (VariableExpression expression)
   {
      // A variable reference becomes a single variable element whose text is the variable name,
      // with no children.
      String variableName = expression.getVariableName();      
      Element result = encodeTextValue("variable",
                                       variableName);
      return result;
   }

   // XML only objects
   
   private Element marshalArrayInitializer (ArrayInitializer arrayInitializer)
   {
      // Each element of the initializer is written as a child through the general dispatcher, in
      // tree order.
      Element result = createElement("arrayInitializer");
      marshalSyntaxTreeNodeChildren(result,arrayInitializer);
      return result;
   }
   
   private Element marshalCatchClause (CatchClause catchClause)
   {
      // Child 0 must be the FormalParameter naming the caught type and variable; the cast throws
      // otherwise. Child 1 is the handler body.
      Element result = createElement("catch");
      SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)catchClause.getChildAt(0);
      FormalParameter formalParameter = (FormalParameter)syntaxTreeNode;
      result.appendChild(marshalFormalParameter(formalParameter));
      syntaxTreeNode = (SyntaxTreeNode)catchClause.getChildAt(1);
      result.appendChild(marshalSyntaxTreeNode(syntaxTreeNode));
      return result;
   }
   
   private Element marshalFormalParameter (FormalParameter formalParameter)
   {
      // Writes modifiers, type, one empty dimension per array level, then the name. A parameter
      // declared as String[] args gives a type, one dimension and a name element. Null type or
      // name leaves that element out.
      Element result = createElement("formalParameter");
      List<String> modifiers = formalParameter.getVariableModifiers();
      if (modifiers != null) {
         for (String modifier : modifiers) {
            result.appendChild(encodeTextValue("modifier",
                                               modifier));
         }
      }
      String type = formalParameter.getVariableType();
      if (type != null) {
         result.appendChild(encodeTextValue("type",
                                            type));
      }
      int dimensionality = formalParameter.getDimensionality();
      for (int i = 0; i < dimensionality; i++) {
         result.appendChild(createElement("dimension"));
      }
      String name = formalParameter.getVariableName();
      if (name != null) {
         result.appendChild(encodeTextValue("name",
                                            name));
      }
      return result;
   }

   private Element marshalStatementParameter (StatementParameter statementParameter)
   {
      // The value is the element's text and the name an attribute, added only when non-null.
      // Parameters with no name are therefore told apart only by their order.
      String value = statementParameter.getValue();
      Element result = encodeTextValue("parameter",
                                       value);
      String name = statementParameter.getName();
      if (name != null) {
         result.setAttribute("name",
                             name);
      }
      return result;
   }
   
   private Element marshalVariableDeclarator (VariableDeclarator variableDeclarator)
   {
      // Writes the declarator's name, one empty dimension element per array level declared on the
      // name itself, then the initializer when one exists. These dimensions add to those written
      // for the declaration's type.
      Element result = createElement("variableDeclarator");
      String name = variableDeclarator.getVariableDeclaratorName();
      if (name != null) {
         result.appendChild(encodeTextValue("name",
                                            name));
      }
      int dimensionality = variableDeclarator.getDimensionality();
      for (int i = 0; i < dimensionality; i++) {
         result.appendChild(createElement("dimension"));
      }
      VariableInitializer variableInitializer = variableDeclarator.getVariableInitializer();
      if (variableInitializer != null) {
         result.appendChild(marshalVariableInitializer(variableInitializer));
      }
      return result;
   }
   
   private Element marshalVariableInitializer (VariableInitializer variableInitializer)
   {
      // ArrayInitializer children are tested first and sent to marshalArrayInitializer rather than
      // through marshalSyntaxTreeNode, which only handles statements and expressions. Every other
      // child is dispatched as a syntax node.
      Element result = createElement("variableInitializer");
      Enumeration<?> children = variableInitializer.children();
      while (children.hasMoreElements()) {
         // Children are first read as SimpleTreeNode so the ArrayInitializer test can run before
         // the cast to SyntaxTreeNode.
         SimpleTreeNode simpleTreeNode = (SimpleTreeNode)children.nextElement();
         if (simpleTreeNode instanceof ArrayInitializer) {
            result.appendChild(marshalArrayInitializer((ArrayInitializer)simpleTreeNode));
         }
         else {
            result.appendChild(marshalSyntaxTreeNode((SyntaxTreeNode)simpleTreeNode));            
         }
      }
      return result;
   }
}
