package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.LogExtensionUtil;
import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Vector;

/**
 * This class manipulates options contained in OptionDefinitions class with (possible) new
 * default values obtained from OptionDefaults class.
 * @see OptionDefinitions
 * @see OptionDefaults
 */
public class MergedOptions {

    /**
     * Cache built lazily by getOptions. It stays null while no definitions are available, so a
     * later call tries again.
     */
    private static Vector mergedOptions = null;

    private static FtDebug debug = null;
    
    /**
     * Guards the log format check in checkForSpecialCases. Cleared by setLogExtensionsModified and
     * set once the check has run or failed.
     */
    private static boolean isLogExtentionsAdded = false;


    /**
     * Saves current option defaults.
     */
    public static void store(){
        OptionDefaults.store();
    }
    
    /**
     * Flag that the log extensions options have to be checked again
     */
    public static void setLogExtensionsModified()
    {
        isLogExtentionsAdded = false;
    }
    /**
     * Returns the option definitions vector merged in with the defaults
     * hashtable, or null if we have an error.
     * Initializes mergedOptions once and returns the cached result afterwards.
     */
     public static Vector getOptions() {
        
        // Later default changes are not picked up here; refreshOptionValues applies them.
        if(mergedOptions != null) return mergedOptions;
        
        //create a Vector that all the option definitions are going to be in.
        Vector optionDefinitions = OptionDefinitions.getOptionsAsVector();
        if(optionDefinitions == null) return null;

        //First load all the options defaults if not already loaded.
        if(OptionDefaults.getDefaults() == null){
            // Defaults are loaded only once here; refreshOptionValues reloads them.
            OptionDefaults.load();
        }
        
        // Now, merge them together.
        init(optionDefinitions, OptionDefaults.getDefaults());

        return mergedOptions;
    }
    
    /**
     * Ensures latest values are loaded into memory.
     */
    public static void refreshOptionValues() {
        if (mergedOptions == null) {
            getOptions();
        } else {
            // Defaults are reloaded and applied to the existing MergedOption objects, so callers
            // holding those objects see the new values.
            OptionDefaults.load();
            refresh(OptionDefaults.getDefaults());
        }
    }

    /**
     * Returns all options for the given category
     * @param category The category name.
     * @return All the options in the given category, or null if there are none.
     */
    public static Vector getOptions(String category) {

        if(category == null) return null;

        // If specially handled category
        if (category.equals("Playback_recognition")) {
            // These categories are built from fixed option names rather than from each option's
            // category. They skip checkForSpecialCases and may hold null entries when an option is
            // not found.
            Vector recognitionOptions = new Vector();

            MergedOption option = getOption("rt.recognition_threshold");
            recognitionOptions.addElement(option);

            option = getOption("rt.recognition_threshold_lastchance");
            recognitionOptions.addElement(option);

            option = getOption("rt.ambiguous_recognition_threshold");
            recognitionOptions.addElement(option);

            option = getOption("rt.recognition_threshold_warning");
            recognitionOptions.addElement(option);

            return recognitionOptions;
        }
        
        if (category.equals("automaticenablement")) {
            Vector aeOptions = new Vector();

            MergedOption option = getOption("rt.automatic_enablement");
            aeOptions.addElement(option);

            return aeOptions;
        }

        if(mergedOptions == null){  
            // getOptions can leave the cache null, for example when there are no definitions.
            if(getOptions() == null) return null;
        }

        Vector categoryOptions = new Vector();
        int size = mergedOptions.size();

        for (int i = 0; i < size; i++) {
            MergedOption option = (MergedOption)mergedOptions.elementAt(i);

            //check to see if we have a special case to handle the MergedOption
            option = checkForSpecialCases(option);
            String str = option.getCategory();
            if(str != null && str.equals(category)) {
                categoryOptions.addElement(option);
            }
        }
        
        // An unmatched category gives null rather than an empty vector.
        return categoryOptions.size() > 0 ? categoryOptions : null;
    }

    /**
     * Method used to handle special cases for options
     * e.g. log formats are a special case
     * @param option a MergedOption
     */
    private static MergedOption checkForSpecialCases(MergedOption option){

        // Only the log format option is changed here; every other option is returned untouched.
        if(option.getName().equals(getOption("rt.log_format").getName())){
             try{
                 // Legal values are reloaded from the definitions at most once until
                 // setLogExtensionsModified clears the flag.
                 if(!isLogExtentionsAdded) {

                     OptionDefinition optDef = OptionDefinitions.getOption("rt.log_format");
                     Vector legalValues =  optDef.getLegalValuesAsVector();
                     Object defaultValue = option.getDefaultValue();
                     if(legalValues != null){
                         option.setLegalValues(legalValues);
                         //check to see if the current existing log format is really installed
                         if(defaultValue != null && !defaultValue.equals("Default") && !defaultValue.equals("html") && !defaultValue.equals("text") && !defaultValue.equals("TPTP") && !defaultValue.equals("none") && !defaultValue.equals("xml")) {
                             if(defaultValue instanceof String && !LogExtensionUtil.isLogTypeDefined((String)defaultValue)){
                                 overWriteMergedLogOption(option, (String) defaultValue, "Default");
                             }
                         }   
                     }
                     isLogExtentionsAdded = true;
                 }
             }
             catch (Throwable e) {
                // The flag is set even on failure, so a broken extension lookup is not retried on
                // every category listing.
                isLogExtentionsAdded = true;
             }
             // This runs on every call, whatever the flag, so the log format option always ends up
             // with a non-null default of "Default".
             if(option.getDefault() == null || option.getDefaultValue() == null){
                 option.setDefaultValue("Default");
                 option.overrideDefaultValue("Default");
                }
        }
        return option;
    }

    /**
     * Replaces a stale log format value with a new one in the legal values,
     * the default and the overridden default of the option.
     * @param option a MergedOption
     * @param oldValue is the old default value to replace
     * @param newValue is the new default value to be used
     */
    private static void overWriteMergedLogOption(MergedOption option, String oldValue, String newValue){
        if(option != null){
            // Removes the stale value so it is no longer offered as a legal choice.
            if(option.getLegalValues() != null)
                option.getLegalValues().remove(oldValue);

            //check default
            Object defaultValue = option.getDefault();
            // The base default and the overridden default are checked separately, because either
            // one may hold the stale value.
            if(defaultValue != null && defaultValue.equals(oldValue)){
                    option.setDefaultValue(newValue);
            }

            //check override default
            if(option.isDefaultValueOverridden()){
                Object overRiddenDefaultValue = option.getDefaultValue();
                if(overRiddenDefaultValue != null && overRiddenDefaultValue.equals(oldValue)){
                    option.overrideDefaultValue(newValue);
                }
            }
        }
    }

    /**
     * Return a description for the given category.
     * @param category key for the category.  Can be one of the following keys:
     * <ul>
     * <li> General
     * <li> Logging
     * <li> Playback_UI_delay
     * <li> Playback_UI_mouse_delay
     * <li> Playback
     * <li> Record
     * <li> Playback_recognition
     * <li> SimplifyScript
     * <li> automaticenablement
     * <li> VisualObjectMap
     * </ul>
     * @return The required description,
     * <i>blank</i> if it cannot be found.
     */
    public static String getCategoryDescription(String category) {

        // "General" and any unknown category both give an empty description.
        if(category.equals("General")) {
            return "";
        }
        
        else
        if(category.equals("Logging")) {
            return Message.fmt("options.logging.description");
        }

        else
        if(category.equals("Playback_UI_delay")) {
            return Message.fmt("options.playbackuidelay.description");
        }

        else
        if(category.equals("Playback_UI_mouse_delay")) {
            return Message.fmt("options.playbackuimousedelay.description");
        }

        else
        if(category.equals("Playback")) {
            return Message.fmt("options.playback.description");
        }

        else
        if(category.equals("Record")) {
            return Message.fmt("options.record.description");
        }

        else
        if(category.equals("Playback_recognition")) {
            return Message.fmt("options.playbackrecognition.description");
        }

        else
        if(category.equals("SimplifyScript")) {
            return Message.fmt("options.visualscript.description");
        }
        
        else
        if(category.equals("automaticenablement")) {
            return Message.fmt("options.automatic_enablement.description");
        }
        
        else
        if(category.equals("VisualObjectMap")) {
            return Message.fmt("options.vom.description");
        }

        else return "";
    }

    /**
     * Return the option sought.
     * @param optname The exact name of the option.
     * @return The required option if found, null if anything goes wrong.
     * @see #getOptions
     */
    public static MergedOption getOption(String optname) {

        if(mergedOptions == null){ 
            getOptions();
        }
        
        if(mergedOptions == null){
            return null;
        }
        else {
            return find(optname);
        }
    }

    /**
     * Creates a new default value for the named option
     * or sets a new value if the default value was previously set.
     * Updates the current real-time value as well.
     * @param optname Is the name of the option to set up a new default for.
     * @param newDefault Can be of type Boolean, Double, Float, Int, Long, or String.
     */
    public static void setDefault(String optname, Object newDefault) {
        //check this option name for a valid entry
        //check the data type
        //check the range for this option
        OptionDefinition option = OptionDefinitions.getOption(optname);

        if(option != null) {

            // The type is checked before anything is stored, so a mismatched value throws
            // InvalidOptionTypeException and changes nothing.
            checkDataType(option, newDefault);
            if (!option.isInRange(newDefault))
                throw new ValueOutOfBoundsException(Message.fmt(option.getType() == OptionDefinition.STRING
                    ? "optiondefinition.defaultvalue_out_of_bounds_string" : "optiondefinition.defaultvalue_out_of_bounds_number", optname));
            
            // The stored default is updated first, then the live value.
            OptionDefaults.set(optname, newDefault);
            
            OptionManager.set(optname, newDefault);
        }
        
        else {
            String msg0 = Message.fmt("mergedoptions.option_does_not_exist", optname);
            // Names that are not in the definitions are rejected rather than stored.
            throw new InvalidOptionException(msg0);
        }
    }

    /**
     * Removes the default for an option.
     * Reset one active value for this option being recorded against or played against.
     * @param optname The option to have its old default removed.
     */
    public static void removeDefault(String optname) {
        // The name is not checked against the definitions before removal.
        OptionDefaults.remove(optname);

        // Reset the real-time database back to its default.
        OptionManager.reset(optname);
    }

    /**
     * =====================================================================
     * PRIVATE METHODS
     * =====================================================================
     */

    /**
     * Refreshes any new overridden defaults for merged options.
     */
    private static void refresh(HashtableEx overriddenDefaults){
        // A null table leaves the current overrides as they are.
        if (overriddenDefaults == null) return;
        // Called only after the cache has been built.
        int size = mergedOptions.size();
        for(int i=0; i < size; i++){
            MergedOption opt = (MergedOption)mergedOptions.elementAt(i);
            // Options with no entry in the table are passed null.
            Object override = overriddenDefaults.get(opt.getName());
            opt.overrideDefaultValue(override);
        }
    }

    /**
     * Builds mergedOptions from the definitions and their overridden defaults.
     */
    private static void init(Vector options, HashtableEx overriddenDefaults){
        // With no definitions the cache keeps its previous value, which is null on the first call.
        if(options == null || options.size() == 0) return;
        int size = options.size();
        mergedOptions = new Vector(size);
        for(int i=0; i < size; i++){
            OptionDefinition opt = (OptionDefinition)options.elementAt(i);
            Object override = null;
            // Options without a stored default get a null override.
            if(overriddenDefaults != null) override = overriddenDefaults.get(opt.getName());
            mergedOptions.addElement(new MergedOption(opt, override));
        }
    }

    /**
     * Find the merged option that exactly matches the name
     */
    private static MergedOption find(String optname){
        int size = mergedOptions.size();
        for(int i=0; i < size; i++){
            MergedOption curOpt = (MergedOption)mergedOptions.elementAt(i);
            // Matching is exact and case-sensitive, and the first match wins.
            if(curOpt.getName().equals(optname)){
                return curOpt;
            }
        }
        return null;
    }
    
   
    /**
     * Checks the type of the new value against the option type
     * and throws an InvalidOptionTypeException if they do not match.
     * Type codes: 1 String, 2 Boolean, 3 Integer, 4 Long, 5 Float, 6 Double.
     */
    private static void checkDataType(OptionDefinition od, Object newValue){
        // A type code outside 1 to 6 accepts any value.
        int dataType = od.getOptionType();
        if (dataType == OptionAdapter.STRING_TYPE){
            if (!(newValue instanceof String)){
                String msg = OptionAdapter.getInvalidTypeMsg(od.getName(), od.getOptionType());
                throw new InvalidOptionTypeException(msg);
            }
        }
        
        else if (dataType == OptionAdapter.BOOLEAN_TYPE){
            if (!(newValue instanceof Boolean)){
                String msg = OptionAdapter.getInvalidTypeMsg(od.getName(), od.getOptionType());
                throw new InvalidOptionTypeException(msg);
            }
        }
        
        else if (dataType == OptionAdapter.INTEGER_TYPE){
            if (!(newValue instanceof Integer)){
                String msg = OptionAdapter.getInvalidTypeMsg(od.getName(), od.getOptionType());
                throw new InvalidOptionTypeException(msg);
            }
        }
        
        else if (dataType == OptionAdapter.LONG_TYPE){
            if (!(newValue instanceof Long)){
                String msg = OptionAdapter.getInvalidTypeMsg(od.getName(), od.getOptionType());
                throw new InvalidOptionTypeException(msg);
            }
        }
        
        else if (dataType == OptionAdapter.FLOAT_TYPE){
            if (!(newValue instanceof Float)){
                String msg = OptionAdapter.getInvalidTypeMsg(od.getName(), od.getOptionType());
                throw new InvalidOptionTypeException(msg);
            }
        }

        else if (dataType == OptionAdapter.DOUBLE_TYPE){
            if (!(newValue instanceof Double)){
                String msg = OptionAdapter.getInvalidTypeMsg(od.getName(), od.getOptionType());
                throw new InvalidOptionTypeException(msg);
            }
        }
    }
}
