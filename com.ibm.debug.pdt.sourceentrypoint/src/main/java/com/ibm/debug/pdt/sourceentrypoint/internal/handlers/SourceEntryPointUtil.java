/*
 * Finds the COBOL paragraph or section, or the PL/I procedure, that an outline selection or an
 * editor ruler click points at, and returns it as an EntryPoint holding a name, start line and
 * kind. getEntryPointFromOutlineView reads an outline element directly. getEntryPointFromEditor
 * takes the ruler's last clicked line and picks a language from the file extension. For COBOL it
 * matches the line against coverage-parser paragraph ranges, then section ranges, then an outline
 * parse. For PL/I it searches the outline tree for the innermost procedure around the line. No
 * state is kept between calls.
 */
package com.ibm.debug.pdt.sourceentrypoint.internal.handlers;

import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.compiled.ImporterUtil;
import com.ibm.debug.pdt.codecoverage.internal.core.results.parsers.ICCLanguageEntryPoint;
import com.ibm.debug.pdt.codecoverage.internal.core.results.parsers.ICCLanguageParser;
import com.ibm.debug.pdt.codecoverage.internal.core.results.parsers.ParserEntryPointUtils;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.ftt.common.language.cobol.outline.CobElement;
import com.ibm.ftt.common.language.cobol.outline.CobolOutlineParser;
import com.ibm.ftt.language.pli.contentassist.ContentAssistParseTree;
import com.ibm.ftt.language.pli.outline.PliElement;
import com.ibm.ftt.language.pli.outline.PliOutlineParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class SourceEntryPointUtil 
{
    public static final String LPEX_ELEMENTCLASSES_KEYWORD = "elementClasses";   //$NON-NLS-1$
    public static final String PLI_PROC_CLASS_KEYWORD = "proc";                  //$NON-NLS-1$

    /**
     * Holds one result of either lookup; the type is one of the three constants below, and nothing
     * changes the fields after construction.
     */
    public static class EntryPoint
    {
        public static final int COBOL_PARAGRAPH = 0;    
        public static final int COBOL_SECTION = 1;    
        public static final int PLI_PROCEDURE = 2;
        
        private String fName;             // The name of the Paragraph/Section/Proc or its first ENTRY Point
        /**
         * Outline lookups fill this from the element's start, and ruler lookups fill it from the
         * coverage parser's line, so its meaning follows whichever method built it.
         */
        private int fLine;                // The start line of the Paragraph/Section/Proc
        private int fType;                // PARAGRAPH - 0, 
                                          // SECTION   - 1,
                                          // PROC      - 2
        
        public EntryPoint(String name, int line, int type)
        {
            this.fName = name;
            this.fLine = line;
            this.fType = type;
        }
        
        public String getName()
        {
            return this.fName;
        }
        
        public int getLine()
        {
            return this.fLine;
        }
        
        public int getType()
        {
            return this.fType;
        }
    }
    
    // statement type 6 is a COBOL paragraph
    public static boolean isCOBOLParagraphObject(Object obj)
	{
		if(obj instanceof CobElement && 6 == ((CobElement)obj).getStatementType())
		{
			return true;
		}
		return false;
	}

	// statement type 3 is a COBOL section
	public static boolean isCOBOLSectionObject(Object obj)
	{
		if(obj instanceof CobElement && 3 == ((CobElement)obj).getStatementType())
		{
			return true;
		}
		return false;
	}
	
	// element type 2 is a PL/I procedure
	public static boolean isPLIProcedureObject(Object obj)
	{
		if(obj instanceof PliElement && 2==((PliElement)obj).getElementType())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Trims the name, drops at most one trailing period, then trims again so a space before the
	 * period also goes; for example " MAIN-PARA. " becomes "MAIN-PARA", while "A.." only loses one
	 * period and becomes "A.".
	 */
	public static String getCOBOLEntryNameWithoutDots(String entryPtName)
    {
	    entryPtName = entryPtName.trim();
	    if (entryPtName.endsWith(".")) //$NON-NLS-1$
        {
            entryPtName = entryPtName.substring(0, entryPtName.length()-1);
        }
		
	    entryPtName = entryPtName.trim();
	    
	    return entryPtName;
    }
	
	public static EntryPoint getEntryPointFromOutlineView(Object element)
	{
		if (element instanceof CobElement && 6 == ((CobElement) element).getStatementType())
		{
			CobElement paragraph = (CobElement) element;
			// The label is uppercased after its period is stripped, so "init-para." yields
			// "INIT-PARA".
			return new EntryPoint(getCOBOLEntryNameWithoutDots(paragraph.getLabel(element)).toUpperCase(), paragraph.getStart(), EntryPoint.COBOL_PARAGRAPH);
		}
		else if (element instanceof CobElement && 3 == ((CobElement) element).getStatementType())
		{
			CobElement section = (CobElement) element;
			String sectionName = section.getLabel(element).toUpperCase();
			// The label is already uppercased, so "init section." is found too. Index 0 or -1
			// means there is no name before " SECTION", and null is returned; "INIT SECTION." is
			// cut to "INIT" and then loses no period.
			int index = sectionName.indexOf(" SECTION");  //$NON-NLS-1$ 
			if (index > 0)
			{
				// strip off " SECTION" off the end of the section name
				sectionName = sectionName.substring(0, index);
			}
			else
			{
				// don't have a section name
				return null;
			}
			return new EntryPoint(getCOBOLEntryNameWithoutDots(sectionName), section.getStart(), EntryPoint.COBOL_SECTION);
		}
		else if (element instanceof PliElement && 2 == ((PliElement) element).getElementType())
		{
			PliElement proc = (PliElement)element;
			
			// Only the first of the procedure's names is used; a model object of another type, or
			// an empty name list, falls through to the final null.
			if (proc.getModelObject() instanceof ContentAssistParseTree.Procedure)
			{
				// get the first entry point and create the EntryPoint object
				List<String> entryPointNames = ((ContentAssistParseTree.Procedure)proc.getModelObject()).getProcedureNames();
				
				if (!entryPointNames.isEmpty())
				{
					return new EntryPoint(entryPointNames.get(0), proc.getStart(), EntryPoint.PLI_PROCEDURE);
				}
			}
		}
	
		return null;
	}
    
	/**
	 * Returns null for a non-file input, an unsupported language or no match; a CoreException or
	 * IOException is logged and also gives null.
	 */
	public static EntryPoint getEntryPointFromEditor(IEditorPart editorPart)
	{
        IEditorInput iEditorInput = editorPart.getEditorInput();
        
        if (!(iEditorInput instanceof IFileEditorInput))
        {
            return null;
        }
        
        int rulerLineNumber = -1;
        IVerticalRulerInfo ruler = editorPart.getAdapter(IVerticalRulerInfo.class);

        // get ruler line number
        rulerLineNumber = ruler.getLineOfLastMouseButtonActivity() + 1;
        
        // JFace ruler lines start at zero, and the +1 gives the one-based numbering that the
        // parser ranges and the getLineOfOffset+1 values below are compared against.
        if (rulerLineNumber < 0) 
        {
            return null;
        }

        try 
        {
        	IFile iFile = ((IFileEditorInput) iEditorInput).getFile();
            
            // determine the language of the file
            String fileExt = iFile.getFileExtension();
            
            int language = ImporterUtil.getLangID(fileExt);
            
            // language id 6 is COBOL
            if (language == 6) 
            {
            	InputStream instream;

	            // IFileEditorInput extends IStorageEditorInput in Eclipse, so this cast holds for
	            // every input that passed the check above.
	            instream = ((IStorageEditorInput) iEditorInput).getStorage().getContents();
	            
	            ICCLanguageParser parser = ParserEntryPointUtils.getParser(language);
	            
	            // The stream must be closed here because the try-with-resources below, which would
	            // close it, is never reached on this path.
	            if (parser == null) 
	            {
	                instream.close();
	                return null;
	            }
	
	            // A parse IOException is only logged, and the entry points are still read from
	            // whatever the parser holds afterwards.
	            try (instream) {
	                parser.parse(instream, iFile.getCharset());
	            } catch (IOException e) {
	                PDTCoreUtils.logError(e);
	            }
	
	            ICCLanguageEntryPoint[] entryPoints = parser.getEntryPoints();
	            
	            // Paragraphs are tried before sections, so a line inside a paragraph that sits in
	            // a section resolves to the paragraph. Ranges include both ends, and the first
	            // range in array order that contains the line is returned.
	            ICCLanguageEntryPoint[] paragraphs = getParagraphs(entryPoints);
	            
	            for (ICCLanguageEntryPoint paragraph : paragraphs)
	            {
	                if (rulerLineNumber >= paragraph.getLine() &&
	                    rulerLineNumber <= paragraph.getLastLine())
	                {
	                    return new EntryPoint(getCOBOLEntryNameWithoutDots(paragraph.getEntryPoint(false, true)), paragraph.getLine(), EntryPoint.COBOL_PARAGRAPH);
	                }
	            }
	            
	            ICCLanguageEntryPoint[] sections = getSections(entryPoints);
	            
	            for (ICCLanguageEntryPoint section : sections)
	            {
	                if (rulerLineNumber >= section.getLine() &&
	                    rulerLineNumber <= section.getLastLine())
	                {
	                    return new EntryPoint(getCOBOLEntryNameWithoutDots(section.getEntryPoint(false, true)), section.getLine(), EntryPoint.COBOL_SECTION);
	                }
	            }
	
	            // Couldn't find paragraph or section - run the COBOL outline parse and get an object to call getEntryPointFromOutlineView() 
	            
	            CobolOutlineParser c_parser = new CobolOutlineParser();
	
	            // The outline parse works on the editor document's current text rather than the
	            // stored file contents read for the coverage parser.
	            IDocument document = ((ITextEditor) editorPart).getDocumentProvider().getDocument(iEditorInput);
	            
	            // This fallback matches only an element whose start line equals the ruler line
	            // exactly, not a range.
	            CobElement element = findMatchingCobolElement(document, c_parser.parse(iFile, document.get()), rulerLineNumber);
	    
	            if (element != null) 
	            {
	                return getEntryPointFromOutlineView(element);
	            }
            }
            // language id 4 is PL/I
            else if(language == 4 && editorPart instanceof ITextEditor){

            	PliOutlineParser parser  = new PliOutlineParser();
            	IDocument document = ((ITextEditor)editorPart).getDocumentProvider().getDocument(iEditorInput);
            	// For PL/I, nested procedures are searched so that the innermost procedure around
            	// the click can be chosen.
            	PliElement element =  findMatchingPliElement(document,parser.parse(iFile, document.get()),rulerLineNumber);
            	if(element==null) return null;
            	return getEntryPointFromOutlineView(element);
            	
            }
            else{
            	return null;
            }
            
        } catch (CoreException | IOException e) {
            // CoreException comes from reading the storage or the charset, and IOException from
            // closing the stream when no parser is found.
            PDTCoreUtils.logError(e);
        }
        
        return null;
	}
	
    // entry point type 2 is a section
    private static ICCLanguageEntryPoint[] getSections(ICCLanguageEntryPoint[] entryPoints)
    {
        // Keeps the input order, so the section search above scans sections in parser order.
        List<ICCLanguageEntryPoint> sectionList = new ArrayList<ICCLanguageEntryPoint>();
        
        for (ICCLanguageEntryPoint ep : entryPoints)
        {
            if (ep.getType() == 2)
            {
                sectionList.add(ep);
            }
        }
        
        return sectionList.toArray(new ICCLanguageEntryPoint[sectionList.size()]);
    }

    // entry point type 1 is a paragraph
    private static ICCLanguageEntryPoint[] getParagraphs(ICCLanguageEntryPoint[] entryPoints)
    {
        // Keeps the input order; an empty input gives an empty array, and the loop above then
        // falls through to sections.
        List<ICCLanguageEntryPoint> paragraphList = new ArrayList<ICCLanguageEntryPoint>();
        
        for (ICCLanguageEntryPoint ep : entryPoints)
        {
            if (ep.getType() == 1)
            {
                paragraphList.add(ep);
            }
        }
        
        return paragraphList.toArray(new ICCLanguageEntryPoint[paragraphList.size()]);
    }
    
    /**
     * Walks the outline tree depth first. A procedure whose first line equals the ruler line is
     * returned at once and ends the scan of this level. Procedures whose span contains the line,
     * and the best match among their children, are weighed through selectResult. Elements that are
     * not procedures are skipped together with their children.
     */
    private static PliElement findMatchingPliElement(IDocument document, Object[] elements, int rulerLineNumber)
    {
        if (elements == null || elements.length == 0) 
        {
            return null;
        }
        
        PliElement result = null;
        
        for (Object e : elements) 
        {
    		if(isPLIProcedureObject(e))
    		{
    			int offset = ((PliElement)e).getStructuralOffset();
    			try {
					int startline = document.getLineOfOffset(offset)+1;
					// The end line is the line holding the offset just past the structure, and it
					// also becomes one-based.
					int endline = document.getLineOfOffset(offset+((PliElement)e).getStructuralLength())+1;
					if(rulerLineNumber == startline){
						result = (PliElement)e;
						break;
					}
					else if(rulerLineNumber > startline && rulerLineNumber <= endline)
					{
						// Passes this element's own start line, which selectResult uses to decide
						// whether the candidate starts later.
						result = selectResult(document,result,(PliElement)e,rulerLineNumber,startline);
					}
						
					List<?> list = ((PliElement)e).getChildren();
					if(list!=null){
						result = selectResult(document,result,findMatchingPliElement(document, list.toArray(), rulerLineNumber),rulerLineNumber,startline);
					}
						
					
				} catch (BadLocationException e1) {
					// An offset outside the document skips this element and its children, since
					// the child search sits inside the try.
					continue;
				}
    		}
    		
        }
        return result;
    }
    
    /**
     * Unlike the PL/I search, this does not descend into children and matches only exact start
     * lines, taking the first paragraph or section found.
     */
    private static CobElement findMatchingCobolElement(IDocument document, Object[] elements, int rulerLineNumber)
    {
        if (elements == null || elements.length == 0) 
        {
            return null;
        }
        
        CobElement result = null;
        
        for (Object e : elements) 
        {
    		if(isCOBOLParagraphObject(e) || isCOBOLSectionObject(e))
    		{
    			int line = ((CobElement)e).getStart();
    			if(rulerLineNumber == line){
    				result = (CobElement)e;
    				break;
    			}	
    		}
    		
        }
        return result;
    }
    
    /**
     * A null current result takes the candidate, and a null candidate keeps the current one.
     * Otherwise the candidate wins when the ruler line is its first line, or when it contains the
     * line and starts after startline. startline is the line of the element being scanned, not of
     * the current result.
     */
    private static PliElement selectResult(IDocument document,PliElement result,PliElement newResult,int rulerLineNumber,int startline){
    	if(result == null) return newResult;
    	if(newResult == null || rulerLineNumber == startline) return result;
    	try {
			int offset = newResult.getStructuralOffset();
			int newstartline = document.getLineOfOffset(offset)+1;
			int newendline = document.getLineOfOffset(offset+newResult.getStructuralLength())+1;
			if(rulerLineNumber == newstartline || rulerLineNumber > newstartline && rulerLineNumber <= newendline && newstartline > startline){
				return newResult;
			}
		} catch (BadLocationException e1) {
			// A candidate whose offsets fall outside the document never replaces the current
			// result.
			return result;
		}
    	return result;
    	
    	
    }

}
