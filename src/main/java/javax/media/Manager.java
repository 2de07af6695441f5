/*
 * Creates data sources and players from locators, URLs or sources by trying candidate class names
 * in order. The candidate lists join the protocol or content type with the prefix lists from
 * PackageManager. Each name is loaded by reflection, instantiated through its no-argument
 * constructor and configured, and the first that succeeds is returned. The URL and locator forms
 * of createPlayer first build a DataSource and then pass it to createPlayer(DataSource). The class
 * also hands out one shared system time base.
 */
package javax.media;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.mhpstack.javax.media.AbstractController;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.media.protocol.DataSource;

public final class Manager {

   /**
    * Created on the first getSystemTimeBase call and returned on every later one.
    */
   private static TimeBase systemTimeBase = null;

   /**
    * The content name used to indicate that a DataSource or Player's
    * content type is unknown.
    */
   public static final String UNKNOWN_CONTENT_NAME = "unknown";

   private Manager() {
   }

   /**
    * Tries each DataSource class name for the locator's protocol until one loads, accepts the
    * locator and connects; the loop stops at the first successful connect.
    */
   public static DataSource createDataSource(MediaLocator sourceLocator) 
       throws IOException, NoDataSourceException {
        
       DataSource sourceDataSource = null;
       String protocol = sourceLocator.getProtocol();
       IOException nioex = null;
       NoDataSourceException nsex = null;
       boolean connected = false;

       Vector datasources = getDataSourceList(protocol);
       Class clazz = null;
       for (int i = 0, size = datasources.size(); i < size && !connected; i++) {
           String className = (String) datasources.elementAt(i);
     	   try {
	       clazz = Class.forName(className);
	       // Loading succeeded, so a not-found error from an earlier candidate no longer counts.
	       nsex = null;
	   } catch (ClassNotFoundException ex) {
               // try the next one
	       clazz = null;
	       // Recorded so the call fails with NoDataSourceException if no later candidate succeeds.
	       nsex = new NoDataSourceException();
	   }
		   
	   if (clazz != null) {
               try {
		       // Each attempt clears the errors left by earlier ones, so a successful connect
		       // leaves nothing to throw.
		       nsex = null;
		       nioex = null;
		       sourceDataSource = (DataSource) clazz.newInstance();
		       sourceDataSource.setLocator(sourceLocator);
		       sourceDataSource.connect();
		       connected = true;
	       } catch (IOException ioe) {
		       ioe.printStackTrace();
		       nioex = ioe;
	       } catch (Throwable caught) {
		       // Any other failure, such as a class that is not a DataSource or has no public
		       // no-argument constructor, is reported as NoDataSourceException.
		       caught.printStackTrace();
		       nsex = new NoDataSourceException();
	       }
	   }
       }
	    
       // error handling
       if (nioex != null) {
           // An IOException from connect is thrown ahead of a pending NoDataSourceException.
           sourceDataSource = null;
	   throw nioex;
       }
       if (nsex != null) {
	   throw nsex;
       }
	    
       // Reached only with both errors null, which after the loop means a candidate connected,
       // because getDataSourceList never returns an empty list.
       return sourceDataSource;
   }

   public static DataSource createDataSource(URL sourceURL) 
	   throws IOException,NoDataSourceException {
	    
       // The locator takes its protocol from URL.getProtocol, so the URL's scheme selects the
       // candidates.
       return createDataSource(new MediaLocator(sourceURL));
   }

   /**
    * Tries each Player class name for the source's content type; the first one that loads, accepts
    * the source and gets an application context is returned.
    */
   public static Player createPlayer(DataSource source) 
	   throws IOException, NoPlayerException {
	    
       Player playerInstance = null;
       boolean found = false;
       // Starts non-null so that an empty candidate list ends in NoPlayerException instead of
       // returning null.
       NoPlayerException nsex = new NoPlayerException();

       String contentType = null;
       contentType = source.getContentType();
       Vector players = null;
       if (contentType != null) {
	   players = getHandlerClassList(contentType);
       } else {
	   // A null content type yields no candidates, so the call ends in NoPlayerException.
	   players = new Vector(0);
       }

       Class clazz = null;
       for (int i = 0, size = players.size(); i < size && !found; i++) {
           String className = (String) players.elementAt(i);
           try {
               clazz = Class.forName(className);
               nsex = null;
           } catch (ClassNotFoundException cnfe) {
               clazz = null;
               nsex = new NoPlayerException();
           }

           if (clazz != null) {
               try {
                   nsex = null;
                   playerInstance = (Player) clazz.newInstance();
                   playerInstance.setSource(source);
		   // Content type "service" binds the player to the system context, and every other type
		   // binds it to the caller's current context. A player that is not an AbstractController
		   // fails the cast and is handled like any other failure.
		   if (source.getContentType().equals("service")) {
		       ((AbstractController)playerInstance).setContext(CoreAppContext.systemContext);
		   }
		   else {
		       ((AbstractController)playerInstance).setContext(CoreAppContext.getContext());
		   }
                   found = true;
               } catch (Throwable caught) {
                   caught.printStackTrace();
                   // Leaves NoPlayerException pending, which the next candidate that loads clears.
                   nsex = new NoPlayerException();
               }
           }
       }

       // error handling
       if (nsex != null) {
	   // Non-null exactly when no candidate succeeded, including when the list was empty.
	   throw nsex;
       }

       return playerInstance;

   }

   /**
    * An IOException from building the DataSource propagates unchanged; any other failure,
    * including NoDataSourceException, becomes NoPlayerException.
    */
   public static Player createPlayer(MediaLocator sourceLocator) 
       throws IOException, NoPlayerException {
       DataSource datasource = null;
       try {
           datasource = createDataSource(sourceLocator);
       } catch(IOException ex) {
           ex.printStackTrace();
           throw ex;
       } catch(Throwable ex) {
	   ex.printStackTrace();
	   throw new NoPlayerException();
       } 
       return (createPlayer(datasource));
   }

   /**
    * Same error mapping as the MediaLocator form, reached through createDataSource(URL).
    */
   public static Player createPlayer(URL sourceURL) 
	   throws IOException, NoPlayerException {
       DataSource datasource = null;
	    
       try {
           datasource = createDataSource(sourceURL);
       } catch(IOException ex) {
           ex.printStackTrace();
           throw ex;
       } catch(Throwable ex) {
	   ex.printStackTrace();
	   throw new NoPlayerException();
       } 

       return (createPlayer(datasource));
   }

   public static TimeBase getSystemTimeBase() {

	if (systemTimeBase == null) {
            systemTimeBase = new SystemRefTime();
        }

        return systemTimeBase;
   }

   /**
    * Builds DataSource class names for a protocol: a fixed class for "dripfeed", otherwise a
    * default name followed by one name per protocol prefix. The protocol must be non-null because
    * equals is called on it.
    */
   public static Vector getDataSourceList(String protocol) {

    Vector vector = null;

    if (protocol.equals("dripfeed")) {
	vector = new Vector(1);    
	vector.addElement("org.dvb.media.DripFeedDataSource");
        return vector;
    }
    else {
        if (protocol.equals("jar")) {
            // jar locators reuse the file data source classes.
            protocol = "file";
	}
    }

    Vector prefixes = PackageManager.getProtocolPrefixList();
    int size = prefixes.size();
    vector = new Vector(size+1);

    // add default - single level
    StringBuffer temp = new StringBuffer();
    // Example: protocol "http" with prefix list ["a.b"] gives "media.protocol.http.DataSource" and
    // then "a.b.media.protocol.http.DataSource".
    temp.append("media.protocol").append('.');
    temp.append(protocol).append('.');
    temp.append("DataSource");
    vector.addElement(temp.toString());

    // then one entry per registered prefix
    StringBuffer postfix = new StringBuffer();
    postfix.append(".media.protocol").append('.');
    postfix.append(protocol).append('.');
    postfix.append("DataSource");
    String className;
    for (int i = 0; i < size; i++) {
        String pkg = (String) prefixes.elementAt(i);
	className = new StringBuffer().append(pkg).append(postfix.toString()).toString();
        vector.addElement(className);
    }
    return vector;
   }

   /** 
    * Given content type return a list of Player class names
    */
   public static Vector getHandlerClassList(String contentType)
    {
        // The content type is used verbatim in the class names, except the drip feed type, which
        // maps to "dripfeed".
        String baseType = contentType;
	
	if (baseType.equals("video/dvb.mpeg.drip")) {
	    baseType = "dripfeed";

	    // On a 1920x1080, 960x540 or 1280x720 screen no drip feed handler is offered, and the
	    // empty list makes createPlayer throw NoPlayerException.
	    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	    if ((dim.equals(new Dimension(1920, 1080))) ||
		(dim.equals(new Dimension(960, 540))) ||
		(dim.equals(new Dimension(1280, 720)))) {
	            return new Vector(0);
	    } 
	}

        Vector prefixes = PackageManager.getContentPrefixList();
	int size = prefixes.size();
	Vector vector = new Vector(size+1);

	// The default entry ends in Handler, while the prefixed entries end in Player. Example: the
	// drip feed type on another screen size with prefix "a.b" gives
	// "media.content.dripfeed.Handler" and then "a.b.media.content.dripfeed.Player".
	StringBuffer temp = new StringBuffer("media.content").append('.');
	temp.append(baseType).append(".Handler");
	vector.addElement(temp.toString());

	StringBuffer postfix = new StringBuffer(".media.content");
	postfix.append('.').append(baseType).append(".Player");

	for (int i = 0; i < size; i++) {
	  StringBuffer pkg = new StringBuffer((String)prefixes.elementAt(i));
	    pkg.append(postfix);
	    vector.addElement(pkg.toString());
	}
	return vector;
    }
}
