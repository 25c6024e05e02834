/*
 * A SAX handler that collects one InfoDB per <db> element from an XML document. startDocument
 * creates an empty list, startElement gives each element a fresh text buffer and creates a new
 * InfoDB whenever a <db> begins, characters accumulates text once an InfoDB exists, and endElement
 * copies the buffered text into the matching InfoDB setter by local element name. Closing </db>
 * appends the current InfoDB to the list, which getInfoDB returns after parsing.
 */
package es.lanlelio.gsu.db;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DBHandler extends DefaultHandler{

	
	/**
	 * Parsed entries; null until startDocument runs, so getInfoDB returns null before parsing.
	 */
	private List<InfoDB> dbs;
	 /**
	  * Stays set after each </db>; the next <db> replaces it with a new instance.
	  */
	 private InfoDB currentDB;
     /**
      * Holds the text of the element being read.
      */
     private StringBuilder sbTexto;

     public List<InfoDB> getInfoDB() {
           return this.dbs;

     }
	
	 @Override
      public void startDocument() throws SAXException {
            super.startDocument();
            dbs= new ArrayList<InfoDB>();
      }
      
      
      @Override
      public void characters(char[] ch, int start, int length)
                  throws SAXException {

    	  super.characters(ch, start, length);
            if(currentDB != null){
                  sbTexto.append(ch, start, length);
            }
      }
      
     
      @Override
      public void endElement(String uri, String localName, String name)
                  throws SAXException {

    	  super.endElement(uri, localName, name);
            if(currentDB != null){

                  if (localName.equals("name")) {
                        currentDB.setName(sbTexto.toString());
                  } else if (localName.equals("androidversion")) {
                	  // androidversion and version go through Integer.parseInt and iosversion
                	  // through Double.parseDouble, so non-numeric text throws
                	  // NumberFormatException out of the parse.
                	  currentDB.setAndroidVersion(Integer.parseInt(sbTexto.toString()));
                  } else if (localName.equals("iosversion")){
                	  currentDB.setIosVersion(Double.parseDouble(sbTexto.toString()));
                  } else if (localName.equals("version")) {
                	  currentDB.setVersion(Integer.parseInt(sbTexto.toString()));
                  }else if (localName.equals("updated")) {
                	  currentDB.setUpdated(sbTexto.toString());
                  }else if (localName.equals("date")) {
                	  currentDB.setDate(sbTexto.toString());
                  }else if (localName.equals("db")) {
            		  // The entry is added when its closing tag is reached, after the child
            		  // elements have filled it.
            		  this.dbs.add(currentDB);
            	  }

                  //Reseteamos el StringBuilder:
                  this.sbTexto.setLength(0);

            }
      }
      
      @Override
      public void startElement(String uri, String localName, String name,
                  Attributes attributes) throws SAXException {

            super.startElement(uri, localName, name, attributes);
            // A new buffer per start tag means each element's value holds only text that follows
            // its own start tag.
            this.sbTexto = new StringBuilder();
            if (localName.equals("db")) {
                  this.currentDB = new InfoDB();
            }
      }
	
}
