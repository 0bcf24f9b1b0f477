/*
 * Returns the full text of the operation definition file named by MOpName as a single-element
 * Vector. A self-defined path from Configs takes priority. Otherwise the path is built from the
 * XML file directory, the configured paths.operations directory (default "operations") and MOpName
 * plus ".xml".
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.Configs;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class OpFileDetail extends SystemMCProcessor
{
    public Vector mcAgentExecute(Hashtable hParams) throws Exception
    {
        Vector tmpV = new Vector();   // 存储处理结果
        String s_MOpName = (String)hParams.get("MOpName");   // 获取传来的操作名称
        // 由传来的操作名称获取自定义的操作文件路径
        String s_FilePathName = Configs.getSelfDefinedFileName(
               "operations", s_MOpName);
        
        // 未自定义时，按配置的操作目录拼出文件路径
        if(s_FilePathName==null){
        	String operationsPath = null;
        	String fileSeparator = System.getProperty("file.separator");
        	try {
        	  operationsPath = (String) Configs.getSettings().getValueAt("paths.operations");
        	  if (operationsPath == null) {
        	    operationsPath = "operations";
        	  }
        	}
        	catch (Exception e) {
        	  operationsPath = "operations";
        	}
        	try {        	    
        	  // If the XML path cannot be read, operationsPath stays relative to the working
        	  // directory.
        	  operationsPath = Configs.getXMLFilePath() + fileSeparator +
        	      operationsPath;
        	}
        	catch (Exception e) {
        	}
        	s_FilePathName = operationsPath + fileSeparator
        	    + s_MOpName + ".xml";
        	// After canonicalising, the built path must resolve to a file somewhere under the
        	// operations directory. A name such as "../x" lands outside it and is refused.
        	if (!isInsideDir(new File(operationsPath), new File(s_FilePathName))) {
        	  throw new Exception("Invalid operation name: " + s_MOpName);
        	}
        }
        // Opening and closing a FileReader first makes a missing file throw FileNotFoundException
        // before any reading starts.
        FileReader fileReader = new FileReader(s_FilePathName);   // 读取指定文件
        fileReader.close();
        DataInputStream inputStream = new DataInputStream(
                new BufferedInputStream(
                new FileInputStream(s_FilePathName)));   
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));   
        String line;   // 存储一行文件内容
        String s_OpFileContent = new String();   // 存储操作文件内容
        // 读取文件的所有内容存入s_OpFileContent中
        while ((line = reader.readLine()) != null)
        {
            // readLine strips line ends and "\n" is appended to each line, so Windows line ends
            // come back as plain newlines, and non-empty text always ends with one.
            s_OpFileContent += line + "\n";
        }
        reader.close();
        
        tmpV.addElement(s_OpFileContent);   // 存储返回对象

        return tmpV;
    }

    private static boolean isInsideDir(File dir, File file) throws Exception
    {
        File base = dir.getCanonicalFile();
        // The walk starts at the file's parent, so the file may sit in any subdirectory of dir,
        // while a file equal to dir itself does not count.
        for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile())
        {
            if (f.equals(base))
            {
                return true;
            }
        }
        return false;
    }
}
