/*
 * STAND-IN for the scripting host that loads and runs ModelBuilderScript.groovy. The host is a
 * separate program and is not rebuilt here: this plain stand-in holds only what the script calls,
 * and a start that evaluates a script file and runs one of its tasks with --name=value arguments.
 * The host's project handling is not rebuilt either: projects is a plain object.
 */
package com.vector.cfg.automation.api

class ScriptApi {

  // Task type constant that the script passes to scriptTask.
  static final String DV_APPLICATION = "DV_APPLICATION"

  String scriptDescription
  Map<String, ScriptTask> tasks = [:]
  ScriptLogger scriptLogger = new ScriptLogger()
  Object projects = new Object()

  /**
   * Entry method of a script: runs the script's closure against a new script object and returns it.
   */
  static ScriptApi daVinci(Closure pvScriptClosure) {
    ScriptApi lvScript = new ScriptApi()
    lvScript.with(pvScriptClosure)
    return lvScript
  }

  void scriptDescription(String pvDescription) {
    scriptDescription = pvDescription
  }

  /**
   * Registers a task; its closure declares the description, help, arguments and code block.
   */
  void scriptTask(String pvTaskName, String pvTaskType, Closure pvTaskClosure) {
    ScriptTask lvTask = new ScriptTask()
    lvTask.with(pvTaskClosure)
    tasks[pvTaskName] = lvTask
  }

  /**
   * Start: the script file, the task name, then --name=value arguments. Prints the message and
   * exits non-zero when the task cannot run or fails.
   */
  static void main(String[] pvArgs) {
    try {
      runTask(pvArgs)
    } catch (Exception lvExc) {
      System.err.println(lvExc.message)
      System.exit(1)
    }
  }

  /**
   * Evaluates the script file as the host would and runs the named task's code block with the
   * given argument values. Throws instead of exiting.
   */
  static void runTask(String[] pvArgs) {
    ScriptApi lvScript = new GroovyShell(ScriptApi.classLoader).evaluate(new File(pvArgs[0])) as ScriptApi
    ScriptTask lvTask = lvScript.tasks[pvArgs[1]]
    if (lvTask == null) {
      throw new Exception("Unknown task: ${pvArgs[1]}")
    }
    pvArgs.drop(2).each { String lvArg ->
      List lvNameValue = lvArg.replaceFirst('^--', '').split('=', 2) as List
      UserDefinedArgument lvUserArg = lvTask.arguments[lvNameValue[0]]
      if (lvUserArg == null || lvNameValue.size() != 2) {
        throw new Exception("Unknown argument for task ${pvArgs[1]}: ${lvArg}")
      }
      lvUserArg.givenValue = lvNameValue[1].asType(lvUserArg.type)
      lvUserArg.hasValue = true
    }
    lvScript.with(lvTask.codeBlock)
  }

  /// A registered task.
  static class ScriptTask {
    String taskDescription
    String taskHelp
    Map<String, UserDefinedArgument> arguments = [:]
    Closure codeBlock

    void taskDescription(String pvDescription) {
      taskDescription = pvDescription
    }

    void taskHelp(String pvHelp) {
      taskHelp = pvHelp
    }

    UserDefinedArgument newUserDefinedArgument(String pvName, Class pvType, String pvDescription) {
      return newUserDefinedArgument(pvName, pvType, null, pvDescription)
    }

    UserDefinedArgument newUserDefinedArgument(String pvName, Class pvType, Object pvDefaultValue, String pvDescription) {
      return arguments[pvName] = new UserDefinedArgument(type: pvType, defaultValue: pvDefaultValue, description: pvDescription)
    }

    void code(Closure pvCodeBlock) {
      codeBlock = pvCodeBlock
    }
  }

  /// A task argument: its value is the given one, else the default.
  static class UserDefinedArgument {
    Class type
    Object defaultValue
    String description
    Object givenValue
    boolean hasValue = false

    Object getValue() {
      return hasValue ? givenValue : defaultValue
    }
  }

  /// Prints the level and the message.
  static class ScriptLogger {
    void info(Object pvMessage) {
      println "INFO: ${pvMessage}"
    }
  }
}
