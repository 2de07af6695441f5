/*
 * Extracts the permission request XML from inside an application jar addressed by a jar: URL,
 * parses it with nanoxml and converts it to a PermissionCollection through permissionrequestfile,
 * using the URL text as the application name. Reading failures of any kind, including running out
 * of memory, make readPrfFile return null instead of throwing, and that null is still passed on to
 * be parsed.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.gemstack.core.CoreAppId;
import nanoxml.XMLElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.PermissionCollection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PRFParser {

  public static PermissionCollection parse(URL url, CoreAppId appID) {

    String appName = url != null ? url.toString() : "";

    permissionrequestfile prf = new permissionrequestfile(appName, appID);
    return prf.parse(readPrfFile(url));
  }

  /*
   * Reads the PRF file from within the jar file; returns null
   * if it cannot be read.
   */

  static XMLElement readPrfFile(URL url) {

    if (url == null) {
      return null;
    }

    XMLElement prfElement = new XMLElement();
    ZipFile zipFile = null;
    BufferedReader reader = null;
    try {
      int endOfJar = url.toString().indexOf("!/");
      // Drops the "jar:" prefix: "jar:file:/d/a.jar!/p.prf" gives jar URL "file:/d/a.jar" and
      // entry name "p.prf".
      URL jarURL = new URL(url.toString().substring(4, endOfJar));
      zipFile = getZipFile(jarURL);
      ZipEntry entry = zipFile.getEntry(
          url.toString().substring(endOfJar + 2));
      reader = new BufferedReader(
          new InputStreamReader(zipFile.getInputStream(entry)));
      // skip a leading byte order mark
      if (reader.markSupported()) {
        reader.mark(1);
        char c = (char) reader.read();
        if (c != 65279) {
          reader.reset();
        };
      }
      prfElement.parseFromReader(reader);
      reader.close();
      return prfElement;
    } catch (OutOfMemoryError e) {
      System.gc();
      System.runFinalization(); // clean pending finalization
      System.gc(); // clean everything that finalized in previous step
      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      // Close errors are swallowed so they cannot replace the value already being returned.
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (Exception e) {
        ;
      }
      try {
        if (zipFile != null) {
          zipFile.close();
        }
      } catch (Exception e) {
        ;
      }
    }
  }

  private static ZipFile getZipFile(URL jarURL) throws IOException {
    // Only local files are opened; for other protocols null is returned, the getEntry call then
    // throws, and readPrfFile returns null.
    if ("file".equals(jarURL.getProtocol())) {
      String fileName = jarURL.getFile().replace('/',
        File.separatorChar);
      // A missing jar raises FileNotFoundException, which readPrfFile also turns into null.
      if (!new File(fileName).exists()) {
        throw new FileNotFoundException(fileName);
      }
      return new ZipFile(fileName);
    } else {
      return null;
    }
  }

  private PRFParser() {}

}
