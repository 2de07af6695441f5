package org.dvb.lang;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class URLSearchPath {

    URLSearchPath(URL[] urls) {
	this.urls = urls;
    }

    // Each URL should point to a directory, so the file location is 
    // evaluated relative to those directory	
    URL locateFile(String fileName) throws IOException {
	for (int n=0; n<urls.length; n++){
            URL locatedFile;
	    String urlString = urls[n].toString();
	    if (urlString.endsWith(".jar")){
		String jar = "jar:"+urlString+"!/"+fileName;
		locatedFile = new URL(jar);
	    } else {
		locatedFile = new URL(urls[n], fileName);
	    }
	    try {
		locatedFile.openStream().close(); // ensure that this URL exists
		return locatedFile;
	    } catch (IOException e) {
	    }
	    
	}
        throw new IOException(); 
    }


    // Each URL should point to a directory, so the file location is 
    // evaluated relative to that directory	
    InputStream openFile(String fileName) throws IOException {
	for (int n=0; n<urls.length; n++){
            URL locatedFile;
	    String urlString = urls[n].toString();
	    if (urlString.endsWith(".jar")){
		String jar = "jar:"+urlString+"!/"+fileName;
		locatedFile = new URL(jar);
	    } else {
		locatedFile = new URL(urls[n], fileName);
	    }
	    try {
		return locatedFile.openStream();
	    } catch (IOException e) {
	    }
	    
	}
        throw new IOException(); 
    }


    // Each URL should point to a directory, therefore the file location is 
    // evaluated relative to that directory	
    byte[] readFile(String fileName) throws IOException{
        final int bufSize = 16384;
        byte[] byteBuf = new byte[bufSize];

        InputStream in = openFile(fileName);
        ByteBuffer buffer = new ByteBuffer();

        try {
            int len;
            while ((len = in.read(byteBuf)) != -1) {
                buffer.add(byteBuf, 0, len);
            }
        } finally {
            in.close();
        }
        return buffer.reset();
    }
 
 
    private URL [] urls;
}
