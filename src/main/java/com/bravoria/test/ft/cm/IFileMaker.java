package com.bravoria.test.ft.cm;

/**
 * Makes the IFileContent for files of the suffix it is registered for in FileFactory.
 */
public interface IFileMaker
{
   public IFileContent instantiate(String location);
}
