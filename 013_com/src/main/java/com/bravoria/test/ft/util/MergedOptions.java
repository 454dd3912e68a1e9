/*
 * Pairs every option definition from OptionDefinitions with its default value from OptionDefaults,
 * producing a list of MergedOption objects. The list is built on the first getOptions call and
 * cached in a static field for all later lookups. Category and name lookups scan that cached list
 * in order. setDefault works in the other direction: it checks a value against the option's
 * definition, then writes it to OptionDefaults and OptionManager, and store persists the defaults.
 * Once the cache is non-null, nothing here rebuilds it.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.bootstrap.Bootstrap;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.TestContextClient;

import java.util.Vector;

/**
 * Merges option definitions with their default values.
 *
 * This class provides functionality for retrieving individual options
 * (option definition and default value) or a list of options that are
 * considered related because they belong to the same "category".
 *
 * @see MergedOption, OptionDefinition, OptionDefaults
 */
public class MergedOptions
{
    /**
     * Stays null until init builds a non-empty list, so when no definitions exist every call
     * retries the build and returns null.
     */
    private static Vector mergedOptions;        // Vector containing MergedOption objects
    private static FtDebug debug;               // Debug class for debug messages

    static
    {
        // Class Initializations
        mergedOptions = null;
        debug = null;
    }

    /**
     * Stores the option default values.
     *
     * @see OptionDefaults#store
     */
    public static void store()
    {
        // Defaults set or removed through this class live only in memory until this is called.
        OptionDefaults.store();
    }

    /**
     * Returns a list of the available options and their
     * default values.
     *
     * @return A Vector of MergedOption instances, or null if no option
     * definitions are available.
     *
     * @see OptionDefinitions, MergedOption
     */
    public static Vector getOptions()
    {
        // If the vector is already cached then simply return it,
        // else build it from the option definitions and defaults
        if(mergedOptions != null)
            return(mergedOptions);

        // Get the option definitions
        Vector optionDefinitions = OptionDefinitions.getOptionsAsVector();
        // Without definitions there is nothing to merge, so the cache stays null and a later call
        // will try again.
        if(optionDefinitions == null)
            return(null);

        // The file is read only when no defaults are in memory. A value set through setDefault
        // before the first getOptions call creates the in-memory table, so that value is not
        // replaced by the file's contents.
        if(OptionDefaults.getDefaults() == null)
            OptionDefaults.load();

        // Put the definitions and defaults together to be returned
        init(optionDefinitions, OptionDefaults.getDefaults());
        // This can still be null when the definitions vector is empty, because init then returns
        // without assigning the cache.
        return(mergedOptions);
    }

    /**
     * Returns the options defined for a particular category.
     *
     * @param  category The category for which options must be returned.
     *
     * @return A Vector of MergedOption instances. Returns null if category is null
     * or no option belongs to it.
     *
     * @see OptionDefinitions
     */
    public static Vector getOptions(String category)
    {
        // Function returns the options belonging to the category
        if(category == null)
            return(null);

        // Fetch things available and then search for a good match
        if(mergedOptions == null)
            if(getOptions() == null)
                return(null);

        // Each call builds a new vector holding the same MergedOption objects as the cache.
        // Removing elements from it therefore leaves the cache intact.
        Vector optionsInCategory = new Vector();
        int numberOfOptions = mergedOptions.size();
        for(int i = 0; i < numberOfOptions; ++i) {
            MergedOption mergedOption = (MergedOption)(mergedOptions.elementAt(i));

            String optionCategory = mergedOption.getCategory();
            // Matching is exact and case-sensitive, and an option with a null category never
            // matches any requested category.
            if(optionCategory != null && optionCategory.equals(category))
                optionsInCategory.addElement(mergedOption);
        }

        // An empty result is returned as null rather than as an empty vector. For example, main's
        // lookup of "bogusCatalog" gets null when no option has that category.
        if(optionsInCategory.size() > 0)
            return(optionsInCategory);
        else
            return(null);
    }

    /**
     * Returns the MergedOption corresponding
     * to the specified option name.
     *
     * @param  optionName The dot-separated hierarchical name of the option.
     *
     * @return Object containing the merged option definition and default
     * value, or null if not found.
     */
    public static MergedOption getOption(String optionName)
    {
        // Builds the cache on demand, the same way getOptions(String) does.
        if(mergedOptions == null)
            getOptions();

        // This is still null when no option definitions are available.
        if(mergedOptions == null)
            return(null);

        MergedOption mergedOption = find(optionName);
        if(mergedOption != null)
            return(mergedOption);

        return(null);
    }

    /**
     * Sets the default value for an option and also sets it
     * in the OptionManager.
     *
     * @param  optionName The name of the option
     * @param  value Value to set as the default for the specified option name.
     * If the data type does not match the definition the function
     * will raise an exception
     *
     * @exception InvalidOptionException if the option does not exist
     * @exception InvalidOptionTypeException if the data type does not match
     *
     * @see OptionManager#set
     */
    public static void setDefault(String optionName, Object value)
    {
        // Set the option value to be the one specified
        OptionDefinition optionDefinition = OptionDefinitions.getOption(optionName);
        // Only names known to OptionDefinitions are accepted; any other name throws
        // InvalidOptionException before anything is stored.
        if(optionDefinition != null) {
            // First check the data type must be the right one
            checkDataType(optionDefinition, value);
            // Check the value against the range specified by the option definition
            if(!optionDefinition.isInRange(value))
                throw new ValueOutOfBoundsException(Message.fmt(optionDefinition.getType() == OptionDefinition.STRING
                    ? "optiondefinition.defaultvalue_out_of_bounds_string" : "optiondefinition.defaultvalue_out_of_bounds_number", optionName));

            // Add the option to the set of defaults
            OptionDefaults.set(optionName, value);
            // The value goes both into the defaults table and into the live OptionManager, so it
            // takes effect now and is written to disk on the next store. In main, Double 501.0
            // passes only if the option is DOUBLE_TYPE; an Integer of 501 would be rejected by
            // checkDataType.
            OptionManager.set(optionName, value);
        } else
            throw new InvalidOptionException(Message.fmt("mergedoptions.option_does_not_exist", optionName));
    }

    /**
     * Removes the default specified for a particular option.
     *
     * @param  optionName The name of the option whose default needs to be removed
     */
    public static void removeDefault(String optionName)
    {
        // This changes only the in-memory defaults; OptionManager is not touched, and the file
        // changes only when store runs.
        OptionDefaults.remove(optionName); // Call will not fail if the option default was not found
    }

    /**
     * Initializes the internal vector mergedOptions from the
     * specified vector of option definitions and option defaults.
     */
    private static void init(Vector optionDefinitions, HashtableEx optionDefaults)
    {
        // For a null or empty definitions vector, the method returns without assigning
        // mergedOptions, which leaves the cache null.
        int numberOfOptionDefinitions = 0;

        if(optionDefinitions == null)
            return;
        else {
            numberOfOptionDefinitions = optionDefinitions.size();
            if(numberOfOptionDefinitions == 0)
                return;
        }

        // Allocate a vector large enough to hold all options and their values
        mergedOptions = new Vector(numberOfOptionDefinitions);

        // Initialize the vector
        for(int i = 0; i < numberOfOptionDefinitions; ++i) {
            // The cached list keeps the order of the definitions vector, so find returns the first
            // definition with a given name.
            OptionDefinition optionDefinition = (OptionDefinition)(optionDefinitions.elementAt(i));
            String optionName = optionDefinition.getName();

            // Look up the default value of the option
            Object defaultValue = null;
            // An option with no entry in the table, or every option when the table itself is null,
            // gets a null default value.
            if(optionDefaults != null)
                defaultValue = optionDefaults.get(optionName);

            MergedOption mergedOption = new MergedOption(optionDefinition, defaultValue);
            mergedOptions.addElement(mergedOption);
        }
    }

    /**
     * Finds a reference to a MergedOption instance corresponding
     * to the specified option name.
     */
    private static MergedOption find(String optionName)
    {
        // Callers make sure mergedOptions is non-null before calling this. The search is a linear
        // scan that returns the first name that matches exactly.
        int numberOfOptions = mergedOptions.size();
        for(int i = 0; i < numberOfOptions; ++i) {
            MergedOption mergedOption = (MergedOption)(mergedOptions.elementAt(i));
            if(mergedOption.getName().equals(optionName))
                return(mergedOption);
        }

        return(null);
    }

    private static void checkDataType(OptionDefinition definition, Object value)
    {
        // Each type must match its wrapper class exactly, with no widening. For example, Integer 5
        // for a LONG_TYPE option throws. A null value fails every typed check because instanceof
        // is false for null, while UNDEFINED_TYPE and unknown type codes accept any value.
        int type = definition.getType();
        if(type == OptionAdapter.STRING_TYPE) {
            if(!(value instanceof String))
                throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(definition.getName(),
                        definition.getType()));
        } else if(type == OptionAdapter.BOOLEAN_TYPE) {
            if(!(value instanceof Boolean))
                throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(definition.getName(),
                        definition.getType()));
        } else if(type == OptionAdapter.INTEGER_TYPE) {
            if(!(value instanceof Integer))
                throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(definition.getName(),
                        definition.getType()));
        } else if(type == OptionAdapter.LONG_TYPE) {
            if(!(value instanceof Long))
                throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(definition.getName(),
                        definition.getType()));
        } else if(type == OptionAdapter.FLOAT_TYPE) {
            if(!(value instanceof Float))
                throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(definition.getName(),
                        definition.getType()));
        } else if(type == OptionAdapter.DOUBLE_TYPE) {
            if(!(value instanceof Double))
                throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(definition.getName(),
                        definition.getType()));
        }
    }

    /**
     * Test harness
     */
    public static void main(String args[])
    {
        // The bootstrap and the test context are set up before any option is read.
        Bootstrap.getBootstrap();
        TestContextClient.create();

        // Get the options and associated information
        MergedOptions.getOptions();
        // The lookup results are discarded; these calls only exercise each path.
        MergedOptions.getOptions("bogusCatalog");
        MergedOptions.getOptions("Playback_UI_delay");
        MergedOptions.getOption("rt.time.delay_after_window_activate");

        // Set new default values for selected options
        Object newValue = new Double(501.0);
        MergedOptions.setDefault("rt.time.delay_after_window_activate", newValue);
        newValue = new Double(2.0);
        // Sets a second default, so the store below writes it, because the first one is removed
        // first.
        MergedOptions.setDefault("rt.time.delay_before_gui_action", newValue);

        // Remove a default value
        MergedOptions.removeDefault("rt.time.delay_after_window_activate");

        // Store the option defaults
        MergedOptions.store();

        // Terminate the program
        System.exit(0);
    }
}
