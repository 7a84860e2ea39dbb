/*
 * Registers a scripting task that builds a model for the code generators from a folder of JSON
 * configuration files. The task declares two string arguments: the configuration root folder and
 * the generator output folder. When it runs, it checks that the root is a directory. A
 * ConfigurationFileHandler then gathers the configuration from that folder, and a
 * ModelBuilderCommandHandler builds the model with that handler, the current projects and the
 * output folder.
 */
import com.vector.cfg.automation.api.ScriptApi

ScriptApi.daVinci()
{
    scriptDescription("This script builds an AUTOSAR model based on input data provided as JSON files.")
    
    scriptTask("BuildModel", DV_APPLICATION)
    {
        taskDescription("Generate the model from config files")
        taskHelp("This task reads configuration from a set of JSON files and builds a complete AUTOSAR model ready to be "
            + "fed to the generators")
        
        def lvJsonConfigRootDirArg = newUserDefinedArgument("jsonConfigRootDir", String, 
          "The location of the folder containing the config files.")
        
        def lvSrcGenDirArg = newUserDefinedArgument("generationOutputDir", String,  null,
          "The location of the folder for the generator output")
        
        code()
        { 
            scriptLogger.info("The task BuildModel is starting to execute its code block.")
            
            //If the user invoked the task with the argument then its value is stored
            if (lvJsonConfigRootDirArg.hasValue) {
              scriptLogger.info("JsonConfigRootDirectory option has a value")
              lvJsonConfigRootDirectory = lvJsonConfigRootDirArg.value
            }
            
            File dirName = new File(lvJsonConfigRootDirArg.value)
            if (dirName.isDirectory()) {
              ConfigurationFileHandler lvConfigFileHndl = new ConfigurationFileHandler()
              // The handler is filled here before it goes to the builder, which receives the
              // handler itself rather than the folder path.
              lvConfigFileHndl.prepareTheConfigurationInformation(lvJsonConfigRootDirArg.value)
              
              // projects comes from the surrounding script context, not from a local declaration.
              ModelBuilderCommandHandler lvModelBuilder = new ModelBuilderCommandHandler(lvConfigFileHndl,
                projects)
              lvModelBuilder.buildModel(lvSrcGenDirArg.value)
              
            } else {
              // A path that is missing or is a plain file aborts the whole task instead of
              // skipping the build.
              throw new Exception("BuildModel script: Execution is aborted. Provided argument is not a directory: " 
              + lvJsonConfigRootDirArg.value)
            }
        } 
    }
}
