/*
 * Describes one operating-system process by name, pid, ppid, priority and command, all kept as
 * strings, plus an ordered list of arguments. Besides its getters and setters, it can copy itself,
 * compare itself by all six values, and convert to and from a DataStructure tree.
 * convertToDataStructure writes each non-null string as a String primitive and writes the
 * arguments as a child node of indexed entries. convertFromDataStructure reads the same keys back,
 * so the two methods must agree on key names and on the "[n]" index form. Equality, hashing and
 * toString all depend on the same six values.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SystemProcess implements PublicallyCloneable<SystemProcess>, DataStructureConverter<SystemProcess>, Serializable
{
    private static final long serialVersionUID = 1;

    /**
     * The argument list starts empty rather than null; it becomes null only through
     * setArguments(null).
     */
    public SystemProcess(String name, String pid, String ppid, String priority, String command)
    {
        name_ = name;
        pid_ = pid;
        ppid_ = ppid;
        priority_ = priority;
        command_ = command;
        arguments_ = new ArrayList<String>();
    }

    public String getName()
    {
        return name_;
    }

    public void setName(String name)
    {
        name_ = name;
    }

    public String getPid()
    {
        return pid_;
    }

    public void setPid(String pid)
    {
        pid_ = pid;
    }

    public String getPpid()
    {
        return ppid_;
    }

    public void setPpid(String ppid)
    {
        ppid_ = ppid;
    }

    public String getPriority()
    {
        return priority_;
    }

    public void setPriority(String priority)
    {
        priority_ = priority;
    }

    public String getCommand()
    {
        return command_;
    }

    public void setCommand(String command)
    {
        command_ = command;
    }

    /**
     * Returns a read-only view over the stored list, not a copy. Callers cannot modify the view,
     * but it reflects later addArgument and removeArgument calls. Returns null when the list was
     * set to null.
     */
    public List<String> getArguments()
    {
        List<String> result = null;

        if(arguments_ != null)
        {
            result = Collections.unmodifiableList(arguments_);
        }

        return result;
    }

    /**
     * Stores the given list itself, so any later change the caller makes to that list shows
     * through getArguments; null is accepted.
     */
    public void setArguments(List<String> arguments)
    {
        arguments_ = arguments;
    }

    /**
     * If the list was set to null, a new empty list is created first, then the argument is
     * appended. Duplicates are allowed, and the return value is the result of List.add.
     */
    public boolean addArgument(String argument)
    {
        if(arguments_ == null)
        {
            arguments_ = new ArrayList<String>();
        }

        return arguments_.add(argument);
    }

    /**
     * Removes only the first equal entry. Returns false when the list is null or holds no such
     * argument.
     */
    public boolean removeArgument(String argument)
    {
        boolean result = false;

        if(arguments_ != null)
        {
            result = arguments_.remove(argument);
        }

        return result;
    }

    // Methods inherited from PublicallyCloneable
    public SystemProcess clone()
    {
        String name = CloneHelper.nullableClone(getName());
        String pid = CloneHelper.nullableClone(getPid());
        String ppid = CloneHelper.nullableClone(getPpid());
        String priority = CloneHelper.nullableClone(getPriority());
        String command = CloneHelper.nullableClone(getCommand());
        // The string-list helper copies from the read-only view that getArguments returns, and
        // that copy then replaces the empty list the constructor created.
        List<String> arguments = CloneHelper.nullableCloneString(getArguments());

        SystemProcess result = new SystemProcess(name, pid, ppid, priority, command);
        result.setArguments(arguments);

        return result;
    }

    // Methods inherited from DataStructureConverter
    public SystemProcess convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
    {
        // The receiver's own fields play no part; a fresh instance is built. Each read overwrites
        // one of the placeholder empty strings, so a key missing from the structure leaves that
        // field null, not empty.
        SystemProcess result = new SystemProcess("", "", "", "", "");

        String name = dataStructure.getDataStructurePrimitiveValue("name", null);
        result.setName(name);

        String pid = dataStructure.getDataStructurePrimitiveValue("pid", null);
        result.setPid(pid);

        String ppid = dataStructure.getDataStructurePrimitiveValue("ppid", null);
        result.setPpid(ppid);

        String priority = dataStructure.getDataStructurePrimitiveValue("priority", null);
        result.setPriority(priority);

        String command = dataStructure.getDataStructurePrimitiveValue("command", null);
        result.setCommand(command);

        List<String> arguments = new ArrayList<String>();
        DataStructure argumentsDataStructure = dataStructure.getDataStructure("arguments");

        int index = 0;
        boolean done = false;

        // Without an arguments node, the result keeps the constructor's empty list. Otherwise
        // entries are read as "[0]", "[1]" and so on until the first missing index. For example,
        // entries [0], [1] and [3] yield only the first two, because reading stops at [2].
        if(argumentsDataStructure != null)
        {
            while(!done)
            {
                String child = argumentsDataStructure.getDataStructurePrimitiveValue("[" + index + "]", null);

                if(child == null)
                {
                    done = true;
                }
                else
                {
                    arguments.add(child);
                }

                index++;
            }

            // The collected values go through addArgument into the list the constructor created,
            // keeping their index order.
            for(String argument : arguments)
            {
                result.addArgument(argument);
            }
        }

        return result;
    }

    public DataStructure convertToDataStructure(String id, SystemProcess obj)
    {
        // The node is tagged with the runtime class of obj, not of this converter. A null string
        // field is left out entirely, and convertFromDataStructure turns the missing key back into
        // null.
        DataStructure result = new DataStructure(id, obj.getClass());

        String name = obj.getName();

        if(name != null)
        {
            result.add(new DataStructurePrimitive("name", "String", name));
        }

        String pid = obj.getPid();

        if(pid != null)
        {
            result.add(new DataStructurePrimitive("pid", "String", pid));
        }

        String ppid = obj.getPpid();

        if(ppid != null)
        {
            result.add(new DataStructurePrimitive("ppid", "String", ppid));
        }

        String priority = obj.getPriority();

        if(priority != null)
        {
            result.add(new DataStructurePrimitive("priority", "String", priority));
        }

        String command = obj.getCommand();

        if(command != null)
        {
            result.add(new DataStructurePrimitive("command", "String", command));
        }

        List<String> arguments = obj.getArguments();

        // A null argument list writes no arguments node, which converts back as an empty list
        // rather than null. For the list ["-x", "y"], the child node holds "[0]"="-x" and
        // "[1]"="y", the indexed form that the reader walks.
        if(arguments != null)
        {
            DataStructure argumentsDataStructure = new DataStructure("arguments", arguments.getClass());

            Iterator<String> iter = arguments.iterator();
            int index = 0;

            while(iter.hasNext())
            {
                String current = iter.next();
                argumentsDataStructure.add(new DataStructurePrimitive("[" +
                                                                      index + "]",
                                                                      "String",
                                                                      current));
                index++;
            }

            result.add(argumentsDataStructure);
        }

        return result;
    }

    // Methods inherited from Object
    public boolean equals(Object obj)
    {
        boolean result = false;

        // All six values must match, the argument lists included; an instance of a subclass can
        // compare equal as well.
        if(obj != null && obj instanceof SystemProcess)
        {
            SystemProcess inst = (SystemProcess) obj;

            String name = getName();
            String otherName = inst.getName();
            String pid = getPid();
            String otherPid = inst.getPid();
            String ppid = getPpid();
            String otherPpid = inst.getPpid();
            String priority = getPriority();
            String otherPriority = inst.getPriority();
            String command = getCommand();
            String otherCommand = inst.getCommand();
            List<String> arguments = getArguments();
            List<String> otherArguments = inst.getArguments();

            if(EqualsHelper.nullableEquals(name, otherName)
               && EqualsHelper.nullableEquals(pid, otherPid)
               && EqualsHelper.nullableEquals(ppid, otherPpid)
               && EqualsHelper.nullableEquals(priority, otherPriority)
               && EqualsHelper.nullableEquals(command, otherCommand)
               && EqualsHelper.nullableEquals(arguments, otherArguments))
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        // The hash comes from the toString text, so it shifts whenever a field or an argument
        // changes; mutating an instance while it is stored in a hash-based collection breaks
        // lookups.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",pid=" + getPid());
        result.append(",ppid=" + getPpid());
        result.append(",priority=" + getPriority());
        result.append(",command=" + getCommand());
        result.append(",arguments=" + ToStringHelper.toString(getArguments()));
        result.append("]");

        return result.toString();
    }

    private String name_;
    private String pid_;
    private String ppid_;
    private String priority_;
    private String command_;
    private List<String> arguments_;
}
