package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.ScopedElement;
import com.zaldetra.install.utility.language.symbol.SymbolTable;
import com.zaldetra.install.utility.language.symbol.SymbolTableKey;
import com.zaldetra.install.utility.language.symbol.SymbolTableValue;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.tree.TreeNode;

/**
 * Base class for our abstract syntax tree.
 */
public abstract class SyntaxTreeNode extends SimpleTreeNode implements
        LocalizationConstants, PublicallyCloneable<SyntaxTreeNode> {
    /**
     * Serial version.
     */
    private static final long serialVersionUID = 1L;

    private static final String SYNTAX_TREE_NODE_AMBIGUOUS_CONSTRUCTOR_MATCHES = "SYNTAX_TREE_NODE_AMBIGUOUS_CONSTRUCTOR_MATCHES";
    private static final String SYNTAX_TREE_NODE_AMBIGUOUS_METHOD_MATCHES = "SYNTAX_TREE_NODE_AMBIGUOUS_METHOD_MATCHES";
    private static final String SYNTAX_TREE_NODE_CANNOT_INSTANTIATE_ABSTRACT_CLASS = "SYNTAX_TREE_NODE_CANNOT_INSTANTIATE_ABSTRACT_CLASS";
    private static final String SYNTAX_TREE_NODE_CANNOT_INSTANTIATE_ENUM = "SYNTAX_TREE_NODE_CANNOT_INSTANTIATE_ENUM";
    private static final String SYNTAX_TREE_NODE_CANNOT_OVERRIDE_FINAL_CLASS_BODY = "SYNTAX_TREE_NODE_CANNOT_OVERRIDE_FINAL_CLASS_BODY";
    private static final String SYNTAX_TREE_NODE_CONDITIONAL_OPERAND_TYPE_MISMATCH = "SYNTAX_TREE_NODE_CONDITIONAL_OPERAND_TYPE_MISMATCH";
    private static final String SYNTAX_TREE_NODE_EQUALITY_OPERAND_TYPE_MISMATCH = "SYNTAX_TREE_NODE_EQUALITY_OPERAND_TYPE_MISMATCH";
    private static final String SYNTAX_TREE_NODE_FINAL_VARIABLE_CANNOT_BE_ASSIGNED = "SYNTAX_TREE_NODE_FINAL_VARIABLE_CANNOT_BE_ASSIGNED";
    private static final String SYNTAX_TREE_NODE_LEFT_OR_RIGHT_OPERAND_NOT_TYPE = "SYNTAX_TREE_NODE_LEFT_OR_RIGHT_OPERAND_NOT_TYPE";
    private static final String SYNTAX_TREE_NODE_MISSING_VARIABLE = "SYNTAX_TREE_NODE_MISSING_VARIABLE";
    private static final String SYNTAX_TREE_NODE_NO_SUCH_CONSTRUCTOR = "SYNTAX_TREE_NODE_NO_SUCH_CONSTRUCTOR";
    private static final String SYNTAX_TREE_NODE_NO_SUCH_FIELD = "SYNTAX_TREE_NODE_NO_SUCH_FIELD";
    private static final String SYNTAX_TREE_NODE_FIELD_WITH_NO_ENCLOSING_TYPE = "SYNTAX_TREE_NODE_FIELD_WITH_NO_ENCLOSING_TYPE";
    private static final String SYNTAX_TREE_NODE_NO_SUCH_METHOD = "SYNTAX_TREE_NODE_NO_SUCH_METHOD";
    private static final String SYNTAX_TREE_NODE_METHOD_WITH_NO_ENCLOSING_TYPE = "SYNTAX_TREE_NODE_METHOD_WITH_NO_ENCLOSING_TYPE";
    private static final String SYNTAX_TREE_NODE_OPERAND_INVALID_TYPE = "SYNTAX_TREE_NODE_OPERAND_INVALID_TYPE";
    private static final String SYNTAX_TREE_NODE_OPERAND_NULL = "SYNTAX_TREE_NODE_OPERAND_NULL";
    private static final String SYNTAX_TREE_NODE_OPERAND_TYPE_NOT_INTEGRAL = "SYNTAX_TREE_NODE_OPERAND_TYPE_NOT_INTEGRAL";
    private static final String SYNTAX_TREE_NODE_OPERAND_TYPE_NOT_NUMERIC = "SYNTAX_TREE_NODE_OPERAND_TYPE_NOT_NUMERIC";
    private static final String SYNTAX_TREE_NODE_OPERAND_TYPE_NULL = "SYNTAX_TREE_NODE_OPERAND_TYPE_NULL";
    private static final String SYNTAX_TREE_NODE_OPERAND_TYPE_WRONG_TYPE = "SYNTAX_TREE_NODE_OPERAND_TYPE_WRONG_TYPE";
    private static final String SYNTAX_TREE_NODE_SHOULD_BE_EXPRESSION = "SYNTAX_TREE_NODE_SHOULD_BE_EXPRESSION";
    private static final String SYNTAX_TREE_NODE_SHOULD_BE_EXPRESSION_TYPE = "SYNTAX_TREE_NODE_SHOULD_BE_EXPRESSION_TYPE";
    private static final String SYNTAX_TREE_NODE_SHOULD_BE_STATEMENT = "SYNTAX_TREE_NODE_SHOULD_BE_STATEMENT";
    private static final String SYNTAX_TREE_NODE_WRONG_NUMBER_OF_CHILDREN = "SYNTAX_TREE_NODE_WRONG_NUMBER_OF_CHILDREN";

    /**
     * Clone.
     * 
     * @return Cloned node.
     */
    @Override
    public abstract SyntaxTreeNode clone();

    /**
     * Add a list of nodes to this node.
     * 
     * @param nodesToAdd
     *        Nodes to add to this node or null.
     */
    public void addNodes(List<SyntaxTreeNode> nodesToAdd) {
        // A null list is treated as having nothing to add. Nodes are appended in list order.
        if (nodesToAdd != null) {
            for (SyntaxTreeNode currentNode : nodesToAdd) {
                this.add(currentNode);
            }
        }
    }

    /**
     * Validate the node.
     * 
     * @return List of validation messages.
     */
    public abstract LocalizationList validate();

    /**
     * Get a variable from the symbol table.
     * 
     * @param variableName
     *        Variable name to look up. Cannot be null.
     * @return Variable or null if not found.
     */
    public Variable getVariable(String variableName) {
        if (variableName == null) {
            throw new IllegalArgumentException("Variable name cannot be null");
        }
        Variable result = null;
        // Variables are keyed in the expression-name context only, so a type or method with the
        // same name does not collide with them.
        SymbolTableKey.SymbolTableKeyContext context = SymbolTableKey.SymbolTableKeyContext.EXPRESSION_NAME;
        SymbolTableKey key = new SymbolTableKey(context, variableName);
        SymbolTableValue value = get(key);
        if (value != null) {
            Object data = value.getData();
            if (data instanceof Variable) {
                result = (Variable) data;
            }
        }
        return result;
    }

    /**
     * Set a variable.
     * 
     * @param variableName
     *        Name of the variable. Cannot be null.
     * @param variable
     *        Variable to set. Cannot be null.
     */
    public void setVariable(String variableName, Variable variable) {
        if (variableName == null) {
            throw new IllegalArgumentException("Variable name cannot be null");
        } else if (variable == null) {
            throw new IllegalArgumentException("Variable cannot be null");
        }
        // The type is remapped first so that the key's value type and the canAssign checks below
        // compare wrapper classes and never primitive classes.
        Class<?> variableType = remapPrimitiveType(variable.getType());
        SymbolTableKey.SymbolTableKeyContext context = SymbolTableKey.SymbolTableKeyContext.EXPRESSION_NAME;
        SymbolTableKey key = new SymbolTableKey(context, variableName);
        SymbolTableValue value = new SymbolTableValue(variableType, variable);
        boolean complete = false;
        // ----- Try to set the value in the closest scope with a symbol table
        ScopedElement closestScopedElement = null;
        // Stops at the first ancestor, or this node itself, that is a ScopedElement with a
        // non-null symbol table. A ScopedElement whose table is null is passed over and the walk
        // continues upward.
        for (TreeNode node = this; (closestScopedElement == null) && (node != null); node = node
            .getParent()) {
            if (node instanceof ScopedElement) {
                closestScopedElement = (ScopedElement) node;
                SymbolTable symbolTable = closestScopedElement.getSymbolTable();
                if (symbolTable == null) {
                    closestScopedElement = null;
                }
            }
        }
        if (closestScopedElement != null) {
            SymbolTable symbolTable = closestScopedElement.getSymbolTable();
            // Only the nearest scope is checked here. A same-named expression name in that scope
            // that is not a Variable is an error, while one in an outer scope is not checked by
            // this step.
            SymbolTableValue oldValue = symbolTable.get(key);
            if (oldValue != null) {
                Object oldValueData = oldValue.getData();
                if (!(oldValueData instanceof Variable)) {
                    throw new IllegalArgumentException(
                        "Existing expression name other than a variable already exists with a data type "
                            + getDisplayClassName(oldValueData.getClass())
                            + " which is not assignable from and object of type "
                            + getDisplayClassName(variable.getType()));
                }
                Variable oldVariable = (Variable) oldValueData;
                Class<?> oldVariableType = remapPrimitiveType(oldVariable
                    .getType());
                // The new value is accepted only if its type can be assigned to the existing
                // variable's type; for example an Integer value into a Long variable fails here,
                // because boxed types do not widen.
                if (!canAssign(variableType, oldVariableType)) {
                    throw new IllegalArgumentException("Existing variable "
                            + variableName
                            + " already exists with a data type "
                            + getDisplayClassName(oldVariable.getType())
                            + " which is not assignable from and object of type "
                            + getDisplayClassName(variable.getType()));
                }
                // The existing Variable object is updated in place, so the variable argument
                // itself is not stored in the table.
                oldVariable.setValue(variable.getValue());
                complete = true;
            }
        }
        // ----- Look for an assignable variable in any enclosing scope
        Variable oldVariable = getVariable(variableName);
        if (oldVariable != null) {
            Class<?> oldVariableType = remapPrimitiveType(oldVariable.getType());
            if (canAssign(variableType, oldVariableType)) {
                oldVariable.setValue(variable.getValue());
                complete = true;
            }
        }
        // ----- Value has not been assigned, create a new symbol table entry
        // ----- for it
        if (!complete) {
            put(key, value);
        }
    }

    /**
     * Remap primitive types to their non-primitive analogs.
     * 
     * @param clazz
     *        Class to remap. May be null or non-primitive.
     * @return Remapped class. May be null or non-primitive.
     */
    protected static Class<?> remapPrimitiveType(Class<?> clazz) {
        Class<?> result = clazz;
        if (clazz != null) {
            if (clazz == double.class) {
                result = Double.class;
            } else if (clazz == float.class) {
                result = Float.class;
            } else if (clazz == long.class) {
                result = Long.class;
            } else if (clazz == int.class) {
                result = Integer.class;
            } else if (clazz == short.class) {
                result = Short.class;
            } else if (clazz == byte.class) {
                result = Byte.class;
            } else if (clazz == boolean.class) {
                result = Boolean.class;
            } else if (clazz == char.class) {
                result = Character.class;
            } else if (clazz == void.class) {
                result = Void.class;
            }
        }
        return result;
    }

    /**
     * Cast a value to a desired type. Numeric and character values are
     * converted between primitive types; all other values are cast with
     * {@link Class#cast(Object)}.
     * 
     * @param value
     *        Value to cast. Cannot be null.
     * @param type
     *        Desired type. Cannot be null.
     * @return Result of the cast sequence.
     */
    protected static Object safeCast(Object value, Class<?> type) {
        Object result = null;
        boolean found = false;
        // getClass never returns a primitive class, so in practice only the wrapper arm of each
        // test below matches; value must not be null or this line throws a NullPointerException.
        Class<?> valueType = value.getClass();
        // Each branch handles only primitive target types. A boxed target such as Integer.class
        // matches none of them, so found stays false and the value falls through to type.cast
        // below.
        if ((valueType == double.class) || (valueType == Double.class)) {
            if (type == double.class) {
                result = Double.class.cast(value);
                found = true;
            } else if (type == float.class) {
                result = Double.class.cast(value).floatValue();
                found = true;
            } else if (type == long.class) {
                result = Double.class.cast(value).longValue();
                found = true;
            } else if (type == int.class) {
                result = Double.class.cast(value).intValue();
                found = true;
            } else if (type == short.class) {
                result = Double.class.cast(value).shortValue();
                found = true;
            } else if (type == byte.class) {
                result = Double.class.cast(value).byteValue();
                found = true;
            } else if (type == char.class) {
                result = (char) ((Double) value).intValue();
                found = true;
            }
        } else if ((valueType == float.class) || (valueType == Float.class)) {
            if (type == double.class) {
                result = Float.class.cast(value).doubleValue();
                found = true;
            } else if (type == float.class) {
                result = Float.class.cast(value);
                found = true;
            } else if (type == long.class) {
                result = Float.class.cast(value).longValue();
                found = true;
            } else if (type == int.class) {
                result = Float.class.cast(value).intValue();
                found = true;
            } else if (type == short.class) {
                result = Float.class.cast(value).shortValue();
                found = true;
            } else if (type == byte.class) {
                result = Float.class.cast(value).byteValue();
                found = true;
            } else if (type == char.class) {
                result = (char) ((Float) value).intValue();
                found = true;
            }
        } else if ((valueType == long.class) || (valueType == Long.class)) {
            if (type == double.class) {
                result = Long.class.cast(value).doubleValue();
                found = true;
            } else if (type == float.class) {
                result = Long.class.cast(value).floatValue();
                found = true;
            } else if (type == long.class) {
                result = Long.class.cast(value);
                found = true;
            } else if (type == int.class) {
                result = Long.class.cast(value).intValue();
                found = true;
            } else if (type == short.class) {
                result = Long.class.cast(value).shortValue();
                found = true;
            } else if (type == byte.class) {
                result = Long.class.cast(value).byteValue();
                found = true;
            } else if (type == char.class) {
                result = (char) ((Long) value).longValue();
                found = true;
            }
        } else if ((valueType == int.class) || (valueType == Integer.class)) {
            if (type == double.class) {
                result = Integer.class.cast(value).doubleValue();
                found = true;
            } else if (type == float.class) {
                result = Integer.class.cast(value).floatValue();
                found = true;
            } else if (type == long.class) {
                result = Integer.class.cast(value).longValue();
                found = true;
            } else if (type == int.class) {
                result = Integer.class.cast(value);
                found = true;
            } else if (type == short.class) {
                result = Integer.class.cast(value).shortValue();
                found = true;
            } else if (type == byte.class) {
                result = Integer.class.cast(value).byteValue();
                found = true;
            } else if (type == char.class) {
                result = (char) ((Integer) value).intValue();
                found = true;
            }
        } else if ((valueType == short.class) || (valueType == Short.class)) {
            if (type == double.class) {
                result = Short.class.cast(value).doubleValue();
                found = true;
            } else if (type == float.class) {
                result = Short.class.cast(value).floatValue();
                found = true;
            } else if (type == long.class) {
                result = Short.class.cast(value).longValue();
                found = true;
            } else if (type == int.class) {
                result = Short.class.cast(value).intValue();
                found = true;
            } else if (type == short.class) {
                result = Short.class.cast(value);
                found = true;
            } else if (type == byte.class) {
                result = Short.class.cast(value).byteValue();
                found = true;
            } else if (type == char.class) {
                result = (char) ((Short) value).shortValue();
                found = true;
            }
        } else if ((valueType == byte.class) || (valueType == Byte.class)) {
            if (type == double.class) {
                result = Byte.class.cast(value).doubleValue();
                found = true;
            } else if (type == float.class) {
                result = Byte.class.cast(value).floatValue();
                found = true;
            } else if (type == long.class) {
                result = Byte.class.cast(value).longValue();
                found = true;
            } else if (type == int.class) {
                result = Byte.class.cast(value).intValue();
                found = true;
            } else if (type == short.class) {
                result = Byte.class.cast(value).shortValue();
                found = true;
            } else if (type == byte.class) {
                result = Byte.class.cast(value);
                found = true;
            } else if (type == char.class) {
                result = (char) ((Byte) value).byteValue();
                found = true;
            }
        } else if ((valueType == char.class) || (valueType == Character.class)) {
            if (type == double.class) {
                result = (double) ((Character) value).charValue();
                found = true;
            } else if (type == float.class) {
                result = (float) ((Character) value).charValue();
                found = true;
            } else if (type == long.class) {
                result = (long) ((Character) value).charValue();
                found = true;
            } else if (type == int.class) {
                result = (int) ((Character) value).charValue();
                found = true;
            } else if (type == short.class) {
                result = (short) ((Character) value).charValue();
                found = true;
            } else if (type == byte.class) {
                result = (byte) ((Character) value).charValue();
                found = true;
            } else if (type == char.class) {
                result = Character.class.cast(value);
                found = true;
            }
        }
        // This is reached for non-numeric values and for any boxed or reference target type.
        // Class.cast throws ClassCastException when value is not an instance of type, so a Double
        // with type Integer.class fails here rather than being converted.
        if (!found) {
            result = type.cast(value);
        }
        return result;
    }

    /**
     * See if one type can be assigned to another.
     * 
     * @param fromType
     *        Type to assign from. May be null.
     * @param toType
     *        Type to assign to. Cannot be null.
     * @return True if they can be assigned, false if not.
     */
    protected static boolean canAssign(Class<?> fromType, Class<?> toType) {
        return canAssign(fromType, toType, true);
    }

    /**
     * Packs the trailing arguments of a variable argument call into the array that the last
     * declared parameter takes; the arguments of any other call are returned as they are.
     */
    protected static Object[] packVariableArguments(boolean isVarArgs, Class<?>[] declaredTypes,
            Class<?>[] argumentTypes, Object[] values) {
        Object[] result = values;
        int fixedCount = declaredTypes.length - 1;
        if (isVarArgs && ((values.length != declaredTypes.length)
                || !canAssign(argumentTypes[fixedCount], declaredTypes[fixedCount]))) {
            Object varArgs = Array.newInstance(declaredTypes[fixedCount].getComponentType(),
                values.length - fixedCount);
            for (int i = 0; i < values.length - fixedCount; i++) {
                Array.set(varArgs, i, values[fixedCount + i]);
            }
            result = new Object[declaredTypes.length];
            System.arraycopy(values, 0, result, 0, fixedCount);
            result[fixedCount] = varArgs;
        }
        return result;
    }

    /**
     * See if one type can be assigned to another.
     * 
     * @param fromType
     *        Type to assign from. May be null.
     * @param toType
     *        Type to assign to. Cannot be null.
     * @param allowBoxingAndUnboxing
     *        True to allow boxing and unboxing, false if not.
     * @return True if they can be assigned, false if not.
     */
    protected static boolean canAssign(Class<?> fromType, Class<?> toType,
            boolean allowBoxingAndUnboxing) {
        boolean result = false;
        Class<?> fromType2 = fromType;
        Class<?> toType2 = toType;
        // A null fromType stands for an untyped value, such as a null literal, and is assignable
        // to anything.
        if (fromType2 == null) {
            result = true;
        } else {
            int fromDimensionality = 0;
            int toDimensionality = 0;
            // Strips array levels from both sides so that only the element types are compared;
            // int[][] counts as 2 levels with element type int.
            for (; fromType2.isArray(); fromType2 = fromType2
                .getComponentType()) {
                fromDimensionality++;
            }
            // toType must not be null, or isArray throws a NullPointerException here.
            for (; toType2.isArray(); toType2 = toType2.getComponentType()) {
                toDimensionality++;
            }
            // Arrays with different numbers of levels are never assignable, so String[] to
            // Object[][] is false.
            if (fromDimensionality == toDimensionality) {
                // Covers identical types and reference subtyping at any array depth; for example
                // String[][] to Object[][] is true.
                if (toType2.isAssignableFrom(fromType2)) {
                    result = true;
                } else {
                    // Primitive widening and boxing are tried only for non-array types, which
                    // keeps int[] from being assignable to long[] or Integer[].
                    if (fromDimensionality == 0) {
                        // These branches list the Java widening primitive conversions. byte to
                        // char is absent, and nothing widens to boolean.
                        if ((fromType2 == byte.class)
                                && ((toType2 == short.class)
                                        || (toType2 == int.class)
                                        || (toType2 == long.class)
                                        || (toType2 == float.class) || (toType2 == double.class))) {
                            result = true;
                        } else if ((fromType2 == short.class)
                                && ((toType2 == int.class)
                                        || (toType2 == long.class)
                                        || (toType2 == float.class) || (toType2 == double.class))) {
                            result = true;
                        } else if ((fromType2 == char.class)
                                && ((toType2 == int.class)
                                        || (toType2 == long.class)
                                        || (toType2 == float.class) || (toType2 == double.class))) {
                            result = true;
                        } else if ((fromType2 == int.class)
                                && ((toType2 == long.class)
                                        || (toType2 == float.class) || (toType2 == double.class))) {
                            result = true;
                        } else if ((fromType2 == long.class)
                                && ((toType2 == float.class) || (toType2 == double.class))) {
                            result = true;
                        } else if ((fromType2 == float.class)
                                && (toType2 == double.class)) {
                            result = true;
                        } else if (allowBoxingAndUnboxing) {
                            Class<?> fromType3 = remapPrimitiveType(fromType2);
                            Class<?> toType3 = remapPrimitiveType(toType2);
                            if (fromType3 == toType3) {
                                result = true;
                            } else if (toType3.isAssignableFrom(fromType3)) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Get a value from the symbol table. The values are stored in 'sequential'
     * symbol tables that are activated by symbol table elements in the tree.
     * This function walks the symbol tables until it finds one that contains
     * the key it is looking for.
     * 
     * @param key
     *        Key to look for.
     * @return Value associated with the key or null if it is not found.
     */
    protected SymbolTableValue get(SymbolTableKey key) {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }
        SymbolTableValue result = null;
        for (TreeNode node = this; (result == null) && (node != null); node = node
            .getParent()) {
            if (node instanceof ScopedElement) {
                ScopedElement scopedElement = (ScopedElement) node;
                SymbolTable symbolTable = scopedElement.getSymbolTable();
                if (symbolTable != null) {
                    result = symbolTable.get(key);
                }
            }
        }
        return result;
    }

    /**
     * Put a value into the symbol table. The value is stored in the symbol
     * table of the closest scoped element in the tree that has one. If there
     * is no symbol table associated with the tree, this function will not do
     * anything and it will return null.
     * 
     * @param key
     *        Key to look for.
     * @param value
     *        Value to use for the mapping.
     * @return Old value associated with the key or null if it is not found.
     */
    protected SymbolTableValue put(SymbolTableKey key, SymbolTableValue value) {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        } else if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }
        SymbolTableValue result = null;
        boolean foundScopedElement = false;
        for (TreeNode node = this; !foundScopedElement && (node != null); node = node
            .getParent()) {
            if (node instanceof ScopedElement) {
                ScopedElement scopedElement = (ScopedElement) node;
                SymbolTable symbolTable = scopedElement.getSymbolTable();
                if (symbolTable != null) {
                    result = symbolTable.put(key, value);
                    foundScopedElement = true;
                }
            }
        }
        return result;
    }

    /**
     * Validation error for ambiguous constructor matches.
     * 
     * @param constructors
     *        Possible matches.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageAmbiguousConstructorMatches(
            List<Constructor<?>> constructors) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_AMBIGUOUS_CONSTRUCTOR_MATCHES);
        result.setLevel(Level.SEVERE);
        Iterator<Constructor<?>> iter = constructors.iterator();
        String message = iter.next().toString();
        // Folds the entries pairwise through the boolean.and pattern; three matches A, B and C
        // give and(and(A, B), C).
        while (iter.hasNext()) {
            String[] resourceArguments = new String[2];
            resourceArguments[0] = message;
            resourceArguments[1] = iter.next().toString();
            message = LocalizationHelper.localizeMessage("CommonMessages",
                "boolean.and", resourceArguments);
        }
        ResourceArgument arg1 = new ResourceArgument("String", message);
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error for ambiguous method matches.
     * 
     * @param methods
     *        Possible matches.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageAmbiguousMethodMatches(
            List<Method> methods) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_AMBIGUOUS_METHOD_MATCHES);
        result.setLevel(Level.SEVERE);
        Iterator<Method> iter = methods.iterator();
        String message = iter.next().toString();
        while (iter.hasNext()) {
            String[] resourceArguments = new String[2];
            resourceArguments[0] = message;
            resourceArguments[1] = iter.next().toString();
            message = LocalizationHelper.localizeMessage("CommonMessages",
                "boolean.and", resourceArguments);
        }
        ResourceArgument arg1 = new ResourceArgument("String", message);
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error type cannot be instantiated because it is abstract.
     * 
     * @param clazzType
     *        The type of the abstract class.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageCannotInstantiateAbstractClass(
            Class<?> clazzType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_CANNOT_INSTANTIATE_ABSTRACT_CLASS);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String",
            getDisplayClassName(clazzType));
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error type cannot be instantiated because it is an enum.
     * 
     * @param enumType
     *        The type of the enum.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageCannotInstantiateEnum(
            Class<?> enumType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_CANNOT_INSTANTIATE_ENUM);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String",
            getDisplayClassName(enumType));
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error type cannot be extended to have a body because it is
     * final.
     * 
     * @param classType
     *        The type of the final class.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageCannotOverrideFinalClassBody(
            Class<?> classType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_CANNOT_OVERRIDE_FINAL_CLASS_BODY);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String",
            getDisplayClassName(classType));
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error for conditional operand type mismatch.
     * 
     * @param secondOperandType
     *        Type of the second operand.
     * @param thirdOperandType
     *        Type of the third operand.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageConditionalOperandTypeMismatch(
            Class<?> secondOperandType, Class<?> thirdOperandType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_CONDITIONAL_OPERAND_TYPE_MISMATCH);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String",
            getDisplayClassName(secondOperandType));
        ResourceArgument arg2 = new ResourceArgument("String",
            getDisplayClassName(thirdOperandType));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Validation error for equality operand type mismatch.
     * 
     * @param secondOperandType
     *        Type of the second operand.
     * @param thirdOperandType
     *        Type of the third operand.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageEqualityOperandTypeMismatch(
            Class<?> secondOperandType, Class<?> thirdOperandType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_EQUALITY_OPERAND_TYPE_MISMATCH);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String",
            getDisplayClassName(secondOperandType));
        ResourceArgument arg2 = new ResourceArgument("String",
            getDisplayClassName(thirdOperandType));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Validation error when a final variable is being assigned.
     * 
     * @param variableName
     *        Name of the variable being assigned.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageFinalVariableCannotBeAssigned(
            String variableName) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_FINAL_VARIABLE_CANNOT_BE_ASSIGNED);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String", variableName);
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error when left or right operand type does not match desired
     * type.
     * 
     * @param leftOperandType
     *        Left operand type.
     * @param rightOperandType
     *        Right operand type.
     * @param desiredType
     *        Desired type.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageLeftOrRightOperandNotType(
            Class<?> leftOperandType, Class<?> rightOperandType,
            Class<?> desiredType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_LEFT_OR_RIGHT_OPERAND_NOT_TYPE);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String",
            getDisplayClassName(leftOperandType));
        ResourceArgument arg2 = new ResourceArgument("String",
            getDisplayClassName(rightOperandType));
        ResourceArgument arg3 = new ResourceArgument("String",
            getDisplayClassName(desiredType));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        result.addResourceArgument(arg3);
        return result;
    }

    /**
     * Validation error for missing variable.
     * 
     * @param variableName
     *        Name of the variable that could not be found.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageMissingVariable(
            String variableName) {
        LocalizationMessage message = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_MISSING_VARIABLE);
        message.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String", variableName);
        message.addResourceArgument(arg1);
        return message;
    }

    /**
     * Validation error for no such constructor.
     * 
     * @param constructorName
     *        Name of the constructor.
     * @param parameterTypes
     *        Array of parameter types.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageNoSuchConstructor(
            String constructorName, Class<?>[] parameterTypes) {
        LocalizationMessage message = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_NO_SUCH_CONSTRUCTOR);
        message.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String", constructorName);
        String parameters;
        // A null or empty parameter array yields an empty parameter list, which describes a
        // no-argument constructor.
        if ((parameterTypes == null) || (parameterTypes.length == 0)) {
            parameters = "";
        } else {
            parameters = parameterTypes[0].getName();
            // Joins the names pairwise through operator.list; for int, String and long this gives
            // list(list(int, java.lang.String), long). Class.getName is used here, so java.lang
            // types keep their package.
            for (int i = 1; i < parameterTypes.length; i++) {
                String[] resourceArguments = new String[2];
                resourceArguments[0] = parameters;
                resourceArguments[1] = parameterTypes[i].getName();
                parameters = LocalizationHelper.localizeMessage(
                    "CommonMessages", "operator.list", resourceArguments);
            }
        }
        ResourceArgument arg2 = new ResourceArgument("String", parameters);
        message.addResourceArgument(arg1);
        message.addResourceArgument(arg2);
        return message;
    }

    /**
     * Validation error for no such field.
     * 
     * @param fieldName
     *        Name of the field.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageNoSuchField(String fieldName) {
        return validationMessageNoSuchField(null, fieldName);
    }

    /**
     * Validation error for no such field.
     * 
     * @param enclosingItemType
     *        Type of the enclosing item (class typically). Can be null only if
     *        the field is fully qualified.
     * @param fieldName
     *        Name of the field.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageNoSuchField(
            Class<?> enclosingItemType, String fieldName) {
        LocalizationMessage message = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_NO_SUCH_FIELD);
        message.setLevel(Level.SEVERE);
        String name = fieldName;
        // The name is prefixed with the enclosing type only when one is given; for example
        // java.util.HashMap and size become java.util.HashMap.size.
        if (enclosingItemType != null) {
            name = enclosingItemType.getName() + "." + name;
        }
        ResourceArgument arg1 = new ResourceArgument("String", name);
        message.addResourceArgument(arg1);
        return message;
    }

    /**
     * Validation error for field with no enclosing type.
     * 
     * @param fieldName
     *        Unqualified name of the field.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageFieldWithNoEnclosingType(
            String fieldName) {
        LocalizationMessage message = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_FIELD_WITH_NO_ENCLOSING_TYPE);
        message.setLevel(Level.SEVERE);
        String name = fieldName;
        ResourceArgument arg1 = new ResourceArgument("String", name);
        message.addResourceArgument(arg1);
        return message;
    }

    /**
     * Validation error for no such method.
     * 
     * @param methodName
     *        Name of the method.
     * @param parameterTypes
     *        Array of parameter types.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageNoSuchMethod(
            String methodName, Class<?>[] parameterTypes) {
        return validationMessageNoSuchMethod(null, methodName, parameterTypes);
    }

    /**
     * Validation error for no such method.
     * 
     * @param enclosingItemType
     *        Type of the enclosing item (class typically). Can be null only if
     *        the method is fully qualified.
     * @param methodName
     *        Name of the method.
     * @param parameterTypes
     *        Array of parameter types.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageNoSuchMethod(
            Class<?> enclosingItemType, String methodName,
            Class<?>[] parameterTypes) {
        LocalizationMessage message = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_NO_SUCH_METHOD);
        message.setLevel(Level.SEVERE);
        String name = methodName;
        // The name is qualified the same way as for fields, and the parameter types are then
        // joined pairwise as in the constructor message.
        if (enclosingItemType != null) {
            name = enclosingItemType.getName() + "." + name;
        }
        ResourceArgument arg1 = new ResourceArgument("String", name);
        String parameters;
        if ((parameterTypes == null) || (parameterTypes.length == 0)) {
            parameters = "";
        } else {
            parameters = parameterTypes[0].getName();
            for (int i = 1; i < parameterTypes.length; i++) {
                String[] resourceArguments = new String[2];
                resourceArguments[0] = parameters;
                resourceArguments[1] = parameterTypes[i].getName();
                parameters = LocalizationHelper.localizeMessage(
                    "CommonMessages", "operator.list", resourceArguments);
            }
        }
        ResourceArgument arg2 = new ResourceArgument("String", parameters);
        message.addResourceArgument(arg1);
        message.addResourceArgument(arg2);
        return message;
    }

    /**
     * Validation error for method with no enclosing type.
     * 
     * @param methodName
     *        Unqualified name of the method.
     * @param parameterTypes
     *        Array of parameter types.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageMethodWithNoEnclosingType(
            String methodName, Class<?>[] parameterTypes) {
        LocalizationMessage message = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_METHOD_WITH_NO_ENCLOSING_TYPE);
        message.setLevel(Level.SEVERE);
        String name = methodName;
        ResourceArgument arg1 = new ResourceArgument("String", name);
        String parameters;
        if ((parameterTypes == null) || (parameterTypes.length == 0)) {
            parameters = "";
        } else {
            parameters = parameterTypes[0].getName();
            for (int i = 1; i < parameterTypes.length; i++) {
                String[] resourceArguments = new String[2];
                resourceArguments[0] = parameters;
                resourceArguments[1] = parameterTypes[i].getName();
                parameters = LocalizationHelper.localizeMessage(
                    "CommonMessages", "operator.list", resourceArguments);
            }
        }
        ResourceArgument arg2 = new ResourceArgument("String", parameters);
        message.addResourceArgument(arg1);
        message.addResourceArgument(arg2);
        return message;
    }

    /**
     * Validation error for operand invalid type.
     * 
     * @param operandIndex
     *        Index of the operand.
     * @param undesiredType
     *        Operand type that is not allowed.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageOperandInvalidType(
            int operandIndex, Class<?> undesiredType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_OPERAND_INVALID_TYPE);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        ResourceArgument arg2 = new ResourceArgument("String",
            getDisplayClassName(undesiredType));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Validation error for operand null.
     * 
     * @param operandIndex
     *        Index of the operand.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageOperandNull(int operandIndex) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_OPERAND_NULL);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error for operand type null.
     * 
     * @param operandIndex
     *        Index of the operand.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageOperandTypeNull(
            int operandIndex) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_OPERAND_TYPE_NULL);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error for operand type not integral.
     * 
     * @param operandIndex
     *        Index of the operand.
     * @param operandType
     *        Type of the operand.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageOperandTypeNotIntegral(
            int operandIndex, Class<?> operandType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_OPERAND_TYPE_NOT_INTEGRAL);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        ResourceArgument arg2 = new ResourceArgument("String",
            getDisplayClassName(operandType));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Validation error for operand type not numeric.
     * 
     * @param operandIndex
     *        Index of the operand.
     * @param operandType
     *        Type of the operand.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageOperandTypeNotNumeric(
            int operandIndex, Class<?> operandType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_OPERAND_TYPE_NOT_NUMERIC);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        ResourceArgument arg2 = new ResourceArgument("String",
            getDisplayClassName(operandType));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Validation error for operand type wrong type.
     * 
     * @param operandIndex
     *        Index of the operand.
     * @param operandType
     *        Type of the operand.
     * @param desiredType
     *        Desired type.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageOperandTypeWrongType(
            int operandIndex, Class<?> operandType, Class<?> desiredType) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_OPERAND_TYPE_WRONG_TYPE);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        ResourceArgument arg2 = new ResourceArgument("String",
            getDisplayClassName(operandType));
        ResourceArgument arg3 = new ResourceArgument("String",
            getDisplayClassName(desiredType));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        result.addResourceArgument(arg3);
        return result;
    }

    /**
     * Validation error for operand should be expression.
     * 
     * @param operandIndex
     *        Index of the operand.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageShouldBeExpression(
            int operandIndex) {
        // Unlike most messages in this class, this one and the two that follow are looked up with
        // the CommonMessages name passed explicitly.
        LocalizationMessage result = new LocalizationMessage(
            "CommonMessages", SyntaxTreeNode.SYNTAX_TREE_NODE_SHOULD_BE_EXPRESSION);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error for operand should be expression type.
     * 
     * @param operandIndex
     *        Index of operand.
     * @param desiredType
     *        Desired expression type.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageShouldBeExpressionType(
            int operandIndex, Class<?> desiredType) {
        LocalizationMessage result = new LocalizationMessage(
            "CommonMessages", SyntaxTreeNode.SYNTAX_TREE_NODE_SHOULD_BE_EXPRESSION_TYPE);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        ResourceArgument arg2 = new ResourceArgument("String",
            getDisplayClassName(desiredType));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Validation error for operand not a statement type.
     * 
     * @param operandIndex
     *        Index of the operand.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageShouldBeStatement(
            int operandIndex) {
        LocalizationMessage result = new LocalizationMessage(
            "CommonMessages", SyntaxTreeNode.SYNTAX_TREE_NODE_SHOULD_BE_STATEMENT);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(operandIndex));
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validation error for wrong number of children.
     * 
     * @param desiredChildCount
     *        Desired number of children.
     * @param actualChildCount
     *        Actual number of children.
     * @return Validation error.
     */
    protected LocalizationMessage validationMessageWrongNumberOfChildren(
            int desiredChildCount, int actualChildCount) {
        LocalizationMessage result = new LocalizationMessage(
            SyntaxTreeNode.SYNTAX_TREE_NODE_WRONG_NUMBER_OF_CHILDREN);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("int",
            StringHelper.encodeInt(desiredChildCount));
        ResourceArgument arg2 = new ResourceArgument("int",
            StringHelper.encodeInt(actualChildCount));
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Get a display class name. For classes in the java.lang package, the
     * package part is stripped off. All other packages are displayed fully.
     * 
     * @param clazz
     *        Class to get the display class name for. May be null.
     * @return Display class name with package information if required (null if
     *         the input is null).
     */
    protected String getDisplayClassName(Class<?> clazz) {
        String result = null;
        if (clazz != null) {
            result = clazz.getName();
            int index = result.lastIndexOf('.');
            if (index > 0) {
                String prefix = result.substring(0, index);
                if (prefix.equals("java.lang")) {
                    result = result.substring(index + 1);
                }
            }
        }
        return result;
    }
    
    /**
     * Build a list of children for cloning.
     * 
     * @return List of children or null.
     */
    @SuppressWarnings("unchecked")
    protected List<SyntaxTreeNode> cloneChildren() {
        List<SyntaxTreeNode> result = null;
        Enumeration<SimpleTreeNode> children = children();
        if (children != null) {
            result = new ArrayList<SyntaxTreeNode>();
            while (children.hasMoreElements()) {
                SimpleTreeNode child = children.nextElement();
                if (child instanceof SyntaxTreeNode) {
                    SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode) child;
                    // Each child is cloned instead of shared, because a tree node can have only
                    // one parent and the copy must be able to attach to the new tree.
                    result.add(CloneHelper.nullableClone(syntaxTreeNode));
                }
            }
        }
        return result;
    }
}
