/*
 * Keeps named debug channels in a static singly linked registry, in creation order, and lets
 * callers switch each channel on or off. A channel is looked up by case-insensitive name and is
 * created on first request, starting with the flag last set on the "default" channel. Channels can
 * be toggled by exact name, by wildcard pattern or from a settings file of "name = ON" lines, and
 * storeToFile writes those lines back. Each channel collects print output in its own buffer, and
 * println writes prefix, text and suffix to standard error only when the channel is active. A
 * channel bound to a native id also passes every flag change to setNativeDebugFlag.
 */
package com.draratro.mhpstack.debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class DebugOutput {
  /**
   * Counts constructed channels and sizes the array built by getAllEntries; nothing here
   * decrements it.
   */
  private static int numberOfEntries=0;
  /**
   * Head and tail of the registry; the constructor appends at _last, so every walk from _first
   * visits channels in creation order.
   */
  private static DebugOutput _first=null;
  private static DebugOutput _last=null;
  /**
   * Mirrors the flag last set on the "default" channel; the constructor copies it, so enabling
   * "default" first turns on every channel created afterwards.
   */
  private static boolean _defaultFlag=false;
  private final static String DEFAULT="default";
  
  private String _name;
  private DebugOutput _next=null;
  private String _linePrefix="";
  private String _lineSuffix="";
  /**
   * Text gathered by print calls; println emits it and clears it.
   */
  private StringBuffer _currentLine=new StringBuffer(64);
  private boolean _active =false;
  /**
   * -1 means no native id is bound; setNativeSupport assigns an id only while this is still -1.
   */
  private int _nativeSupport=-1;

  /* ANSI terminal control codes */
  public static final String KILL_EOL   ="\33[K";
  public static final String NORMAL     ="\33[0m";
  public static final String BOLD       ="\33[1m";
  public static final String HALF_BRIGHT="\33[2m";
  public static final String UNDERLINE  ="\33[4m";
  public static final String BLINK      ="\33[5m";
  public static final String REVERSE    ="\33[7m";
  public static final String BOLD_OFF        ="\33[21m";
  public static final String NORMAL_BRIGHT   ="\33[22m";
  public static final String UNDERLINE_OFF   ="\33[24m";
  public static final String BLINK_OFF       ="\33[25m";
  public static final String REVERSE_OFF     ="\33[27m";
  public static final String BLACK_INK  ="\33[30m";
  public static final String RED_INK    ="\33[31m";
  public static final String GREEN_INK  ="\33[32m";
  public static final String YELLOW_INK ="\33[33m";
  public static final String BLUE_INK   ="\33[34m";
  public static final String MAGENTA_INK="\33[35m";
  public static final String CYAN_INK   ="\33[36m";
  public static final String WHITE_INK  ="\33[37m";
  public static final String DEFAULT_INK="\33[39m";
  public static final String BLACK_BACK  ="\33[40m";
  public static final String RED_BACK    ="\33[41m";
  public static final String GREEN_BACK  ="\33[42m";
  public static final String YELLOW_BACK ="\33[43m";
  public static final String BLUE_BACK   ="\33[44m";
  public static final String MAGENTA_BACK="\33[45m";
  public static final String CYAN_BACK   ="\33[46m";
  public static final String WHITE_BACK  ="\33[47m";
  public static final String DEFAULT_BACK="\33[49m";

  /**
   * Checked only by the get overloads that take a prefix, so it must be enabled before those calls
   * to have any effect.
   */
  private static boolean useControlCode = false;

  /**
   * Scratch array through which println copies the pending line in chunks of at most 64
   * characters.
   */
  private static char[] buffer = new char[64];
  /**
   * println flushes this after each line, so the text reaches System.err before the suffix that is
   * printed there directly.
   */
  private static BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(System.err));

  public static void disableControlCode() {
    useControlCode = false;
  }

  public static void enableControlCode() {
    useControlCode = true;
  }

  /**
   * Strips everything after '#', splits at the first '=' and trims both halves; a line without '='
   * yields an empty value and so turns the channel OFF. Unknown names create their channel.
   * Returns false only when the file cannot be found; other read errors are printed, and true is
   * still returned.
   */
  public static boolean initFromFile(String filename) {
    try{
      BufferedReader reader=new BufferedReader(new FileReader(filename));
      String line;
      String name=null;
      String value=null;
      int pos;
      while((line=reader.readLine())!=null){
	pos=line.indexOf("#");
	if(pos != -1){
	  // Disregard what comes after the comment-char
	  line = line.substring(0,pos);
	}
	name="";
	value="";
	pos=line.indexOf("=");
	if(pos!=-1){
	  name=line.substring(0,pos).trim();
	  if((pos+1)<line.length()){
	    // Example: "net = on # busy" becomes name "net" and value "on", which equalsIgnoreCase
	    // treats as ON.
	    value=line.substring(pos+1).trim();
	  }
	}else{
	  name=line.trim();
	}
	if(name.length()>0){
	  if(name.startsWith("NATIVE(")&&name.endsWith(")")) {
	    try {
	      // Example: "NATIVE(2)=ON" gives substring(7, length-1) = "2", so native id 2 is switched
	      // on without touching any Java channel.
	      setNativeDebugFlag(Integer.parseInt(name.substring(7,name.length()-1)),
			      value.equalsIgnoreCase("ON"));
	    } catch(NumberFormatException e) {
	      System.err.println("Ignored invalid native id '"+name+"'");
	    }
	  } else {
	    get(name).setOutputFlag(value.equalsIgnoreCase("ON"));
	  }
	}
      }
      reader.close();
    }catch(FileNotFoundException e){
      return false;
    }catch(IOException e){
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Writes one "name = ON" or "name = OFF" line per channel in creation order; if the file cannot
   * be opened it returns silently.
   */
  public static void storeToFile(String filename) {
    PrintWriter writer;
    try {
      writer = new PrintWriter(new FileWriter(filename));
    } catch(IOException e) {
      return;
    }

    DebugOutput entry = _first;
    do {
      writer.print(entry._name);
      writer.print(" = ");
      if(entry.isEnabled()) {
	writer.println("ON");
      } else {
	writer.println("OFF");
      }
      entry = entry._next;
    } while(entry!=null);

    writer.flush();
    writer.close();
  }

  /**
   * Names are unique regardless of case. The new channel takes the current default flag, and no
   * native call happens here because _nativeSupport is still -1.
   */
  private DebugOutput(String name){
    _name=name;
    if(find(_name)!=null){
      throw new IllegalArgumentException("There is already a DebugOutput called "+_name);
    }
    if(_last!=null){
      _last._next=this;
    }
    _last=this;
    if(_first==null){
      _first=this;
    }
    setOutputFlag(_defaultFlag);
    numberOfEntries++;
  }
  /**
   * Returns the "default" channel, creating it on first use.
   */
  public static DebugOutput get(){
    String name=DEFAULT;
    DebugOutput entry=find(name);
    if(entry==null){
      entry=new DebugOutput(name);
    }
    return entry;
  }
  public static DebugOutput get(String name){
    DebugOutput entry=find(name);
    if(entry==null){
      entry=new DebugOutput(name);
    }
    return entry;
  }
  public static DebugOutput get(String name, String linePrefix){
    DebugOutput entry=find(name);
    if(entry==null){
      entry=new DebugOutput(name);
    }
    // Only the first caller that finds an empty prefix sets the decoration, so later calls never
    // replace it. KILL_EOL follows the prefix, and the suffix ends with NORMAL to reset
    // attributes.
    if(useControlCode && entry._linePrefix.length()==0){
      entry._linePrefix=linePrefix + KILL_EOL;
      entry._lineSuffix=KILL_EOL + NORMAL;
    }
    return entry;
  }
  public static DebugOutput get(String name, String linePrefix, String lineSuffix){
    DebugOutput entry=find(name);
    if(entry==null){
      entry=new DebugOutput(name);
    }
    if(useControlCode && entry._linePrefix.length()==0){
      entry._linePrefix=linePrefix;
      entry._lineSuffix=lineSuffix;
    }
    return entry;
  }
  /**
   * Binds the id once and immediately pushes the channel's current flag to the native side, so the
   * two agree from the start.
   */
  private static void setNativeSupport(DebugOutput entry, int native_id) {
    if(entry._nativeSupport==-1) {
      entry._nativeSupport=native_id;
      setNativeDebugFlag(native_id, entry._active);
    }
  }
  public static DebugOutput get(String name, int native_id){
    DebugOutput entry=get(name);
    setNativeSupport(entry, native_id);
    return entry;
  }
  public static DebugOutput get(String name, String linePrefix, int native_id){
    DebugOutput entry=get(name, linePrefix);
    setNativeSupport(entry, native_id);
    return entry;
  }
  public static DebugOutput get(String name, String linePrefix, String lineSuffix, int native_id){
    DebugOutput entry=get(name, linePrefix, lineSuffix);
    setNativeSupport(entry, native_id);
    return entry;
  }
  /**
   * Linear, case-insensitive scan; returns null when no channel matches.
   */
  private static DebugOutput find(String name){
    DebugOutput entry=_first;
    for(;entry!=null && !name.equalsIgnoreCase(entry._name); entry=entry._next);
    return entry;
  }
  /**
   * Prints the decorated names of active channels only.
   */
  public static void listSamples(){
    DebugOutput entry=_first;
    while(entry!=null){
      if(entry._active){
	System.err.println(entry._linePrefix+entry._name+entry._lineSuffix);
      }
      entry=entry._next;
    }
  }
  public static void listAll(){
    DebugOutput entry=_first;
    while(entry!=null){
      if(entry._active){
	System.err.print("ON   ");
      } else {
	System.err.print("OFF  ");
      }
      System.err.println(entry._linePrefix+entry._name+entry._lineSuffix);
      entry=entry._next;
    }
  }
  public static DebugOutput[] getAllEntries(){
    DebugOutput[] allEntries=new DebugOutput[numberOfEntries];
    DebugOutput entry=_first;
    for(int i=0; i<allEntries.length;i++) {
      allEntries[i]=entry;
      entry=entry._next;
    }
    return allEntries;
  }
  /**
   * "*" matches every channel. A leading '*' matches name endings, a trailing '*' matches
   * beginnings, and both together match anywhere. All comparisons are upper-cased. Example:
   * "*net*" gives wildcardpos 3 and a = "NET", so "SubNetLink" matches. An empty name throws at
   * charAt(0).
   */
  public static void setOutputFlag(String name, boolean active){
    String a;
    DebugOutput entry=_first;
    int wildcardpos=0;
    if(name.equals("*")){
      wildcardpos=-1;
    } else {
      if(name.charAt(0)=='*'){
	wildcardpos|=1;
      }
      if(name.charAt(name.length()-1)=='*'){
	wildcardpos|=2;
      }
    }
    DebugOutput tmp;
    switch(wildcardpos){
    case -1:
      for(; entry!=null; entry=entry._next){
	entry.setOutputFlag(active);
      }
      break;
    case 0: // no wildcard
      // Unlike initFromFile, an unknown exact name is ignored and no channel is created.
      tmp=find(name);
      if(tmp!=null){
	tmp.setOutputFlag(active);
      }
      break;
    case 1: // search at end of string
      a=name.substring(1).toUpperCase();
      for(; entry!=null; entry=entry._next){
	if(entry._name.length()>=a.length()){
	  String b;
	  b=entry._name.substring(entry._name.length()-a.length()).toUpperCase();
	  if(b.equals(a)){
	    entry.setOutputFlag(active);
	  }
	}
      }
      break;
    case 2: // search at beginning of string
      a=name.substring(0,name.length()-1).toUpperCase();
      for(; entry!=null; entry=entry._next){
	if(entry._name.length()>=a.length()){
	  String b;
	  b=entry._name.substring(0,a.length()).toUpperCase();
	  if(b.equals(a)){
	    entry.setOutputFlag(active);
	  }
	}
      }
      break;
    case 3: // search anywhere in string
      // For the pattern "**" this yields an empty string, which indexOf finds in every name, so
      // all channels are set.
      a=name.substring(1,name.length()-1).toUpperCase();
      for(; entry!=null; entry=entry._next){
	if(entry._name.length()>=a.length()){
	  int b;
	  b=entry._name.toUpperCase().indexOf(a);
	  if(b>=0){
	    entry.setOutputFlag(active);
	  }
	}
      }
      break;
    }
  }
  /**
   * The name check is case-sensitive, so only a channel named exactly "default" updates the flag
   * that later channels inherit.
   */
  public void setOutputFlag(boolean active){
    _active=active;
    if(_name.equals(DEFAULT)){
      _defaultFlag=active;
    }
    if(_nativeSupport != -1) {
      setNativeDebugFlag(_nativeSupport, active);
    }
  }
  private static native void setNativeDebugFlag(int native_id, boolean active);

  public boolean isEnabled(){
    return _active;
  }
  /**
   * Each print overload only appends to the pending line and returns this for chaining; nothing is
   * written until println.
   */
  public DebugOutput print(boolean b) {
    _currentLine.append(b?"true":"false");
    return this;
  }
  public DebugOutput print(char c){
    _currentLine.append(c);
    return this;
  }
  public DebugOutput print(char[] s){
    if(s==null){
      _currentLine.append("(null)");
    } else {
      for(int i=0; i<s.length; i++){
	_currentLine.append(s[i]);
      }
    }
    return this;
  }
  public DebugOutput print(double d) {
    _currentLine.append(Double.toString(d));
    return this;
  }
  public DebugOutput print(float f) {
    _currentLine.append(Float.toString(f));
    return this;
  }
  public DebugOutput print(int i) {
    _currentLine.append(Integer.toString(i));
    return this;
  }
  public DebugOutput print(long l) {
    _currentLine.append(Long.toString(l));
    return this;
  }
  public DebugOutput print(Object obj){
    if(obj==null){
      _currentLine.append("(null)");
    }else{
      _currentLine.append(obj.toString());
    }
    return this;
  }
  public DebugOutput print(String s) {
    if(s==null){
      _currentLine.append("(null)");
    }else{
      _currentLine.append(s);
    }
    return this;
  }
  /**
   * ex must not be null. The call to print(e.getException()) resolves to this same overload, so
   * the cause's full stack trace is appended after "Cause: ".
   */
  public DebugOutput print(Throwable ex){
    ByteArrayOutputStream os;
    os=new ByteArrayOutputStream();
    ex.printStackTrace(new PrintWriter(os,true));
    _currentLine.append(os.toString());

    if (ex instanceof ExceptionInInitializerError) {
      ExceptionInInitializerError e = (ExceptionInInitializerError)ex;
      print("Cause: ");
      print(e.getException());
    }

    return this;
  }
  public DebugOutput println(boolean b) {
    print(b);
    println();
    return this;
  }
  public DebugOutput println(char c) {
    print(c);
    println();
    return this;
  }
  public DebugOutput println(char[] s) {
    print(s);
    println();
    return this;
  }
  public DebugOutput println(double d) {
    print(d);
    println();
    return this;
  }
  public DebugOutput println(float f) {
    print(f);
    println();
    return this;
  }
  public DebugOutput println(int i) {
    print(i);
    println();
    return this;
  }
  public DebugOutput println(long l) {
    print(l);
    println();
    return this;
  }
  public DebugOutput println(Object obj) {
    // A null object prints as "null", while print(Object) writes "(null)".
    String s = (obj==null)?"null":obj.toString();
    println(s);
    return this;
  }
  public DebugOutput println(String s) {
    print(s);
    println();
    return this;
  }
  public DebugOutput println(Throwable ex) {
    print(ex);
    println();
    return this;
  }
  /**
   * Example: a 150-character line is written in chunks of 64, 64 and 22. The pending text is
   * cleared even when the channel is inactive, so disabled channels never build up output. Write
   * errors are dropped.
   */
  public synchronized DebugOutput println(){
    int pos;
    int len;
    int count;
    if(_active){
      System.err.print(_linePrefix);
      if(_currentLine.length()>0){
	pos=0;
	len=_currentLine.length();
	try {
	  while(len>0) {
	    count=(len>buffer.length)?buffer.length:len;
	    _currentLine.getChars(pos,pos+count,buffer,0);
	    writer.write(buffer, 0, count);
	    pos+=count;
	    len-=count;
	  }
	  writer.flush();
	} catch(IOException e) {
	}
      }
      System.err.println(_lineSuffix);
    }
    _currentLine.setLength(0);
    return this;
  }
  public String toString(){
    return _name;
  }

  public static final int DBG_AREA_MHP_CORE = 0;
  public static final int DBG_AREA_MHP_JNI_SECTION_FILTERING = 1;
  public static final int DBG_AREA_MHP_SI = 2;
}
