/*
 * Runs project creation on its own thread, passing the stored generate flag to
 * ProjectBuilder.createProject. No exception listed in run leaves the thread. I/O, XML and URI
 * failures are printed as stack traces, and reflection and class-loading failures are logged at
 * SEVERE. The code that starts the thread is not told of either kind.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class GenerateProjectThread extends Thread implements GuiConstants, EngineConstants
{

	private ProjectBuilder projectBuilder;
	private Boolean generateProjectOption;
	
	public GenerateProjectThread(ProjectBuilder projectBuilder, boolean generateProject) throws InstantiationException
	{
		this.projectBuilder = projectBuilder;
		this.generateProjectOption = generateProject;
		
		
	}
	
	@Override
	public void run() 
	{		
			try {
				// Any unchecked exception other than IllegalArgumentException and
				// SecurityException still escapes run and ends the thread through its uncaught
				// exception handler.
				this.projectBuilder.createProject(generateProjectOption);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (InstantiationException ex) {
				// These handlers log with a null message, so each record carries only the
				// exception.
				Logger.getLogger(GenerateProjectThread.class.getName()).log(Level.SEVERE, null, ex);
			} catch (IllegalAccessException ex) {
				Logger.getLogger(GenerateProjectThread.class.getName()).log(Level.SEVERE, null, ex);
			} catch (IllegalArgumentException ex) {
				Logger.getLogger(GenerateProjectThread.class.getName()).log(Level.SEVERE, null, ex);
			} catch (InvocationTargetException ex) {
				Logger.getLogger(GenerateProjectThread.class.getName()).log(Level.SEVERE, null, ex);
			} catch (NoSuchMethodException ex) {
				Logger.getLogger(GenerateProjectThread.class.getName()).log(Level.SEVERE, null, ex);
			} catch (SecurityException ex) {
				Logger.getLogger(GenerateProjectThread.class.getName()).log(Level.SEVERE, null, ex);
			} catch (ClassNotFoundException ex) {
				Logger.getLogger(GenerateProjectThread.class.getName()).log(Level.SEVERE, null, ex);
			}
		
		
	}
	
	}
