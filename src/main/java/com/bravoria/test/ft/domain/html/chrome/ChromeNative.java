package com.bravoria.test.ft.domain.html.chrome;

import com.bravoria.test.ft.util.FtDebug;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * ChromeNative will be responsible to communicate with a native host implementation of a web browser. 
 * Communication is accomplished over standard input/output streams with length of the message in first 4 bytes, 
 * followed by the message. Native host will read the length of the message and then read the message from stdin. 
 * Similarly, it will construct the response messages to web browser by first prefixing it with length of the message in
 * first 4 byes followed by message. 
 */

public class ChromeNative 
{
	
	private static final String UTF_8 = "UTF-8";
	protected static final FtDebug debug = new FtDebug("ChromeNative");
	
	/** Send message.
     * @param message string to be sent to browser.
     * @return String response received from browser.
     */	
	
	public static String sendMessage( String message)
	{
		
		try 
		{
	      // the length prefix counts encoded bytes, not characters
	      byte[] messageBytes = message.getBytes(UTF_8);
	      // The 4-byte length prefix is little-endian, and the host reads it before the message
	      // body.
	      System.out.write( getBytes(messageBytes.length));
	      System.out.write(messageBytes);
	      // Flush before reading, or receiveMessage could block waiting for a reply to a message
	      // still held in the buffer.
	      System.out.flush();
	      return receiveMessage();
		} catch(Exception e) 
		{
			if(FtDebug.DEBUG)
				debug.error("Exception in ChromeNative.sendMessage - "+e.getMessage());
			// Any failure in writing or reading returns null instead of throwing.
			return null;
		}    
	}
    	
	
	/**
	 * Convert an integer to byte array of length 4.
	 * 
	 * @param length
	 * @return byte array of length 4
	 */
    private static byte[] getBytes(int length )
    {
    	byte[] bytes = new byte[4];
    	// Low byte first, so 300 becomes {0x2C, 0x01, 0x00, 0x00}.
    	bytes[0] = (byte) (length & 0xFF);
    	bytes[1] = (byte) ((length >> 8) & 0xFF);
    	bytes[2] = (byte) ((length >> 16) & 0xFF);
    	bytes[3] = (byte) ((length >> 24) & 0xFF);
    	return bytes;
    }
    
   
    /**
     * Receive message from browser and returns the same back.
     * @return String response received from browser.
     */
    
    private static String receiveMessage()
    {
    	byte[] buffer = readLenBytes();
		if (buffer == null)
			return null;
		int len = getInt(buffer);
		return readMessage(len);
    	
    }
  
    
    /**
     * Converts an byte array of length 4 into an integer.
     *  
     * @param bytes
     * @return int
     */
    private static int getInt(byte[] bytes) 
    {
    // Each term is masked to undo the sign extension of a byte; without the masks a byte of 0x80
    // or above would set every higher bit.
    return (bytes[3] << 24) & 0xff000000 | (bytes[2] << 16) & 0x00ff0000 | (bytes[1] << 8) & 0x0000ff00 | (bytes[0] << 0) & 0x000000ff;
    }
    
    
    /**
     * Reads first 4 bytes from input stream.
     * 
     * @return byte[]
     */
    private static byte [] readLenBytes() 
	{
		byte [] lenBytes = new byte [4];
		try 
		{
			int offset = 0;
			while (offset < lenBytes.length)
			{
				// A read may return fewer bytes than asked for, so loop until all 4 arrive; on end
				// of stream or IOException null is returned.
				int n = System.in.read(lenBytes, offset, lenBytes.length - offset);
				if (n < 0)
					throw new EOFException("End of stream with " + (lenBytes.length - offset) + " length bytes remaining");
				offset += n;
			}
		
		} catch (IOException ex) {
			if(FtDebug.DEBUG)
				debug.error("Exception in ChromeNative.readLenBytes - "+ex.getMessage());
			return null;
		}
		return lenBytes;
	}
   
    /**
     * Reads msgLen number of bytes from input stream.
     * 
     * @param msgLen int
     * @return String
     */
	private static String readMessage(int msgLen )
	{
		String message = null;
		try {
			
			// A prefix with its top bit set decodes as a negative length.
			if (msgLen < 0)
				throw new IOException("Invalid message length " + msgLen);
			byte[] chunk = new byte[8192];
			// The initial capacity is capped so a large declared length does not allocate
			// everything up front.
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(msgLen, chunk.length));
			int remaining = msgLen;
			while (remaining > 0)
			{
				int n = System.in.read(chunk, 0, Math.min(chunk.length, remaining));
				// If the stream ends early, the method returns null rather than a truncated
				// message.
				if (n < 0)
					throw new EOFException("End of stream with " + remaining + " bytes remaining");
				out.write(chunk, 0, n);
				remaining -= n;
			}
			message = out.toString(UTF_8);
		} catch (Exception e)
		{
			if(FtDebug.DEBUG)
				debug.error("Exception in ChromeNative.readMessage - "+e.getMessage());
		}
		return message;
	}  
       
}
