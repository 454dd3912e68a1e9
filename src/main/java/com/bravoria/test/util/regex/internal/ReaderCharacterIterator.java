/*
 * Lets the matcher index into a Reader's text as if it were a string, pulling characters into buff
 * only as far as a requested position needs. ensure drives read, which sets closed once the reader
 * reports end of stream. After that no more reads happen, and positions past the buffer count as
 * the end. I/O failures surface as StringIndexOutOfBoundsException carrying only the IOException's
 * message.
 */
package com.bravoria.test.util.regex.internal;

import java.io.IOException;
import java.io.Reader;

public final class ReaderCharacterIterator implements CharacterIterator {

   private final Reader reader;
   private final StringBuffer buff;
   private boolean closed;

   public ReaderCharacterIterator(Reader r ) {
   	reader = r;
      buff = new StringBuffer(512);
      closed = false;
   }


   public String substring(int beginIndex, int endIndex) {
   	try {
	      ensure(beginIndex+endIndex);
	      return buff.toString().substring(beginIndex, endIndex);
      } catch (IOException ex) {
      	throw new StringIndexOutOfBoundsException(ex.getMessage());
      }
   }

	public String substring(int beginIndex) {
      try {
      	readAll();
      	return buff.toString().substring(beginIndex);
      } catch (IOException ex) {
        throw new StringIndexOutOfBoundsException(ex.getMessage());
      }
   }

	public char charAt(int index) {
   	try {
         ensure(index);
         return buff.charAt(index);
      } catch (IOException ex) {
        throw new StringIndexOutOfBoundsException(ex.getMessage());
      }
   }

   public boolean isEnd(int posn) {
      // Buffered positions answer without I/O; otherwise one read attempt decides, so with 5 chars
      // buffered, isEnd(5) reads more and is true only if the reader is exhausted.
      if ( buff.length()>posn) return false;
      else
         try {
           ensure(posn);
           return ( buff.length()<=posn );
         } catch (IOException ex ) {
           throw new StringIndexOutOfBoundsException(ex.getMessage());
         }
   }

   private int read(int size) throws IOException {
      if ( closed ) return 0;

      char[] cbuffer = new char[size];

      int count = 0;
      int readCount = 0;
      // reader.read may return fewer chars than asked, so this loops until at least size are
      // gathered or it returns -1 at end of stream.
      while ( (readCount=reader.read(cbuffer))>=0) {
         count += readCount;
         buff.append(cbuffer, 0, readCount);
         if ( count>=size) break;
      }

      if ( readCount < 0)
         closed = true;

      return count;
   }

   private void readAll() throws IOException {
   	while (!closed)
       read(1000);
   }

   private void ensure(int index) throws IOException {
    	if ( closed ) return;
      if (index < buff.length() ) return;
      // Requests just enough to make index valid: with 4 chars buffered, ensure(9) asks for 6
      // more.
      read( (index+1)-buff.length() );
    }

}
