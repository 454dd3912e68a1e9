/*
 * Applies the same lazy buffering as the Reader-based iterator to an InputStream. Bytes are read
 * one at a time into buff on demand. closed is set at end of stream, so later calls stop reading,
 * and IOExceptions are rethrown as StringIndexOutOfBoundsException.
 */
package com.bravoria.test.util.regex.internal;

import java.io.IOException;
import java.io.InputStream;

public final class StreamCharacterIterator implements CharacterIterator {

   private final InputStream is;
   private final StringBuffer buff;
   private boolean closed;

   public StreamCharacterIterator(InputStream _is ) {
   	is = _is;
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
      	// The single-argument substring needs everything to the end, so it drains the whole stream
      	// first.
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
	   if (buff.length() > posn) return false;
	   else 
         try {
           ensure(posn);
           return ( buff.length() <= posn );
	   } catch (IOException ex ) {
           throw new StringIndexOutOfBoundsException(ex.getMessage());
       }
   }   
   
   private int read(int size) throws IOException {
      if ( closed ) return 0;

      int c;
      int count = size;
      // Reads at most size bytes, stopping early and marking the stream closed when read returns
      // -1.
      while ( --count>=0) {
         // No charset decoding happens: byte 0xE9 becomes char U+00E9, and a multi-byte encoded
         // character becomes several separate chars.
         if ( (c = is.read())<0) {
            closed = true;
            break;
         }
         // each byte is taken as one character
         buff.append( (char) c) ;
      }
      return size-count;
   }

   private void readAll() throws IOException {
   	while (!closed)
       read(1000);
   }

   private void ensure(int index) throws IOException {
    	if ( closed ) return;
      if (index < buff.length() ) return;
      // Requests just enough bytes to make index valid: with 2 buffered, ensure(6) reads 5.
      read( (index+1)-buff.length() );
    }



}
