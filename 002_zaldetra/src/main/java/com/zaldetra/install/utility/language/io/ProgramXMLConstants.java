/*
 * Holds the element and attribute names of the program XML vocabulary as string constants, grouped
 * by kind: node parts, literals and primaries, creation and access expressions, prefix, postfix,
 * binary and assignment operators, statements, and a model-version element with its attributes.
 * The interface has no methods. Its fields are implicitly public, static and final compile-time
 * constants, so any class that refers to them gets the string copied in at compile time and must
 * be recompiled when a value changes. Each value is an exact, case-sensitive XML name written in
 * lowerCamelCase.
 */
package com.zaldetra.install.utility.language.io;

/**
 * This interface defines a number of constant values which are used by 
 * <b>ProgramDOMReader</b> and <b>ProgramDOMWriter</b>.  Please look
 * at the corresponding schema file, <b>Program.xsd</b> for an explanation
 * of what the general structure is for the XML file which is generated
 * or read by these classes.
 */
public interface ProgramXMLConstants
{
    // Elements
    public static final String ELEMENT_PROGRAM = "program";
    /**
     * ELEMENT_NAME has the same value, 'name', as ATTRIBUTE_NAME. In XML, element names and
     * attribute names never collide, so an element may carry a name attribute and also contain a
     * name element without ambiguity.
     */
    public static final String ELEMENT_VALUE = "value";
    public static final String ELEMENT_MODIFIER = "modifier";
    public static final String ELEMENT_NAME = "name";
    public static final String ELEMENT_TYPE = "type";
    public static final String ELEMENT_REFERENCE_TYPE = "referenceType";
    public static final String ELEMENT_INITIALIZATION = "initialization";
    public static final String ELEMENT_LABEL = "label";
    public static final String ELEMENT_EXPRESSION = "expression";
    public static final String ELEMENT_ENCLOSING_ITEM = "enclosingItem";
    public static final String ELEMENT_INDEX = "index";
    public static final String ELEMENT_ARGUMENTS = "arguments";
    
    /**
     * The literal names spell out whole words, such as 'integer' and 'character', instead of the
     * Java keywords int and char. XML compares names exactly, so 'Integer' or 'int' would be a
     * different element.
     */
    public static final String ELEMENT_NULL = "null";
    public static final String ELEMENT_THIS = "this";
    public static final String ELEMENT_QUALIFIED_THIS = "qualifiedThis";
    public static final String ELEMENT_BOOLEAN = "boolean";
    public static final String ELEMENT_CHARACTER = "character";
    public static final String ELEMENT_BYTE = "byte";
    public static final String ELEMENT_SHORT = "short";
    public static final String ELEMENT_INTEGER = "integer";
    public static final String ELEMENT_LONG = "long";
    public static final String ELEMENT_FLOAT = "float";
    public static final String ELEMENT_DOUBLE = "double";
    public static final String ELEMENT_STRING = "string";
    public static final String ELEMENT_VARIABLE = "variable";
    public static final String ELEMENT_ARRAY_REFERENCE = "arrayReference";

    public static final String ELEMENT_ARRAY_CREATION = "arrayCreation";
    public static final String ELEMENT_CLASS_INSTANCE_CREATION = "classInstanceCreation";
    public static final String ELEMENT_LOCAL_VARIABLE_DECLARATION = "localVariableDeclaration";
    
    public static final String ELEMENT_ARRAY_ACCESS = "arrayAccess";
    public static final String ELEMENT_FIELD_ACCESS = "fieldAccess";
    public static final String ELEMENT_METHOD_INVOCATION = "methodInvocation";
    
    /**
     * Each increment and decrement name carries a 'prefix' or 'postfix' word. So 'prefixIncrement'
     * and 'postfixIncrement' are distinct element names even though both describe an increment.
     */
    public static final String ELEMENT_PREFIX_INCREMENT = "prefixIncrement";
    public static final String ELEMENT_PREFIX_DECREMENT = "prefixDecrement";
    public static final String ELEMENT_UNARY_PLUS = "unaryPlus";
    public static final String ELEMENT_UNARY_MINUS = "unaryMinus";
    public static final String ELEMENT_LOGICAL_COMPLEMENT = "logicalComplement"; // 'Not' in plain-English
    
    public static final String ELEMENT_POSTFIX_INCREMENT = "postfixIncrement";
    public static final String ELEMENT_POSTFIX_DECREMENT = "postfixDecrement";
    public static final String ELEMENT_ASSIGNMENT = "assignment";
    public static final String ELEMENT_MULTIPLICATION = "multiplication";
    public static final String ELEMENT_DIVISION = "division";
    public static final String ELEMENT_REMAINDER = "remainder";
    public static final String ELEMENT_ADDITION = "addition";
    public static final String ELEMENT_SUBTRACTION = "subtraction";
    public static final String ELEMENT_LEFT_SHIFT = "leftShift";
    public static final String ELEMENT_RIGHT_SHIFT = "rightShift";
    /**
     * 'rightShiftZeroExtension' begins with the full text of 'rightShift'. The two can only be
     * told apart by comparing whole names, not by a starts-with test.
     */
    public static final String ELEMENT_RIGHT_SHIFT_ZERO_EXTENSION = "rightShiftZeroExtension";
    public static final String ELEMENT_EQUALITY = "equality";
    public static final String ELEMENT_INEQUALITY = "inequality";
    public static final String ELEMENT_LESS_THAN = "lessThan";
    public static final String ELEMENT_GREATER_THAN = "greaterThan";
    public static final String ELEMENT_LESS_THAN_OR_EQUAL = "lessThanOrEqual";
    public static final String ELEMENT_GREATER_THAN_OR_EQUAL = "greaterThanOrEqual";
    public static final String ELEMENT_BITWISE_AND = "bitwiseAnd";
    public static final String ELEMENT_BITWISE_COMPLEMENT = "bitwiseComplement";    
    public static final String ELEMENT_BITWISE_EXCLUSIVE_OR = "bitwiseExclusiveOr";
    public static final String ELEMENT_BITWISE_OR = "bitwiseOr";
    public static final String ELEMENT_LOGICAL_AND = "logicalAnd";
    public static final String ELEMENT_LOGICAL_EXCLUSIVE_OR = "logicalExclusiveOr";
    public static final String ELEMENT_LOGICAL_OR = "logicalOr";
    /**
     * Each compound-assignment name is the matching operator name with 'Assignment' appended. For
     * example, 'addition' plus 'Assignment' gives 'additionAssignment', and 'stringConcatenation'
     * gives 'stringConcatenationAssignment'. Every operator from addition through bitwiseOr, and
     * stringConcatenation, has such a pair here.
     */
    public static final String ELEMENT_ADDITION_ASSIGNMENT = "additionAssignment";
    public static final String ELEMENT_SUBTRACTION_ASSIGNMENT = "subtractionAssignment";
    public static final String ELEMENT_MULTIPLICATION_ASSIGNMENT = "multiplicationAssignment";
    public static final String ELEMENT_DIVISION_ASSIGNMENT = "divisionAssignment";
    public static final String ELEMENT_REMAINDER_ASSIGNMENT = "remainderAssignment";
    public static final String ELEMENT_LEFT_SHIFT_ASSIGNMENT = "leftShiftAssignment";
    public static final String ELEMENT_RIGHT_SHIFT_ASSIGNMENT = "rightShiftAssignment";
    public static final String ELEMENT_RIGHT_SHIFT_ZERO_EXTENSION_ASSIGNMENT = "rightShiftZeroExtensionAssignment";
    public static final String ELEMENT_BITWISE_AND_ASSIGNMENT = "bitwiseAndAssignment";
    public static final String ELEMENT_BITWISE_EXCLUSIVE_OR_ASSIGNMENT = "bitwiseExclusiveOrAssignment";
    public static final String ELEMENT_BITWISE_OR_ASSIGNMENT = "bitwiseOrAssignment";
    public static final String ELEMENT_TYPE_COMPARISON = "typeComparison";
    public static final String ELEMENT_CAST = "cast";
    public static final String ELEMENT_CONDITIONAL_AND = "conditionalAnd";
    public static final String ELEMENT_CONDITIONAL_OR = "conditionalOr";
    public static final String ELEMENT_STRING_CONCATENATION = "stringConcatenation";
    public static final String ELEMENT_STRING_CONCATENATION_ASSIGNMENT = "stringConcatenationAssignment";
    
    /**
     * Values such as 'class', 'try', 'catch', 'finally', 'synchronized' and, below, 'do', 'if',
     * 'else' and 'while' are Java keywords. They are still ordinary legal XML element names and
     * need no escaping or prefix.
     */
    public static final String ELEMENT_BLOCK = "block";
    public static final String ELEMENT_VARIABLE_DECLARATOR = "variableDeclarator";
    public static final String ELEMENT_VARIABLE_INITIALIZER = "variableInitializer";
    public static final String ELEMENT_ENHANCED_FOR = "enhancedFor";
    public static final String ELEMENT_ENHANCED_FOR_EXPRESSION = "enhancedForExpression";
    public static final String ELEMENT_ARRAY_INITIALIZER = "arrayInitializer";
    public static final String ELEMENT_CLASS = "class";
    public static final String ELEMENT_CLASS_BODY = "classBody";
    public static final String ELEMENT_TRY = "try";
    public static final String ELEMENT_CATCH = "catch";
    public static final String ELEMENT_FINALLY = "finally";
    public static final String ELEMENT_SYNCHRONIZED = "synchronized";
    public static final String ELEMENT_FORMAL_PARAMETER = "formalParameter";
    public static final String ELEMENT_PARAMETER = "parameter";
    
    public static final String ELEMENT_ASSERT = "assert";
    public static final String ELEMENT_CONDITION = "condition";
    /**
     * 'condition' and 'conditional' differ only by the trailing 'al'. Likewise, 'enhancedFor' is a
     * prefix of 'enhancedForExpression'. Only an exact equality test keeps each pair apart.
     */
    public static final String ELEMENT_CONDITIONAL = "conditional";
    public static final String ELEMENT_DIMENSION = "dimension";
    public static final String ELEMENT_DO = "do";
    public static final String ELEMENT_ELSE = "else";
    public static final String ELEMENT_ELSE_IF = "elseIf";
    public static final String ELEMENT_EMPTY = "empty";
    public static final String ELEMENT_EXTENSION_STATEMENT = "extensionStatement";
    public static final String ELEMENT_FOR = "for";
    public static final String ELEMENT_IF = "if";
    public static final String ELEMENT_PARENTHESES = "parentheses";
    public static final String ELEMENT_THEN = "then";
    public static final String ELEMENT_THROW = "throw";
    public static final String ELEMENT_UPDATE = "update";
    public static final String ELEMENT_WHILE = "while";
    
    /**
     * Stands apart from the node groups above, with the version attribute names declared just
     * below it.
     */
    public static final String ELEMENT_MODEL_VERSION = "modelVersion";
    
    // Attributes
    public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
    /**
     * There are five version attribute names in all: majorVersion, minorVersion, patchVersion,
     * subMinorVersion and releaseVersion. Each is a separate attribute rather than a single dotted
     * string.
     */
    public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
    public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
    public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
    public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
    
    public static final String ATTRIBUTE_NAME = "name";

    public static final String ATTRIBUTE_DELEGATE = "delegate";
    
    public static final String ATTRIBUTE_IS_WRAPPER = "isWrapper";
    public static final String ATTRIBUTE_PRODUCT = "product";
}
