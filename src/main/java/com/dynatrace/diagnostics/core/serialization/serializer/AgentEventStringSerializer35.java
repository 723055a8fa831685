/*
 * Writes strings as a four-byte length followed by modified UTF-8 bytes and reads them back, with
 * -1 marking null and 0 marking empty. The length counts encoded bytes, not chars. serialize
 * either counts the bytes in a first pass and writes the length up front, or, when the output
 * supports random access, reserves four bytes and fills them in after encoding. Encoded bytes are
 * packed four at a time into an int before writing, and a tail of one to three bytes is written
 * singly. deserialize checks the length against a cap and passes the rest to decode.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

import javax.xml.ws.ProtocolException;

/**
 * String serializer that serializes strings
 * as UTF-8 encoded byte stream with an integer prefix. 
 * If the data output supports random access, the length prefix will be
 * written after the UTF-8 bytes, at the reserved position.
 * Otherwise, the length prefix will be computed in advance.
 * 
 */
public class AgentEventStringSerializer35<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends DefaultLogicalOffsetSerializer<String, EmitterType, ResolverType> {

    /**
     * Shared instance returned for empty strings.
     */
    private final String emptyString = new String();
    
    /**
     * Upper bound on the encoded byte length that deserialize accepts: 5 * 1024 * 1024 = 5,242,880
     * bytes.
     */
    private static final int MAX_STRING_LENGTH = 5 * 1024 * 1024;
    
	/** {@inheritDoc} */
	public AgentEventStringSerializer35(Version currentVersion) {
		super(currentVersion);
	}
	
	/** {@inheritDoc} */
	@Override
	public String deserialize(DataInputInterface in, ResolverType parameters) throws IOException {
		// The prefix is the encoded byte count written by serialize, not a char count.
		final int len = in.readInt();
		if (len == -1) {
			// NULL string
			return null;
		} else if (len == 0) {
			// trivial case: empty string
			return emptyString;
		} else {
			// Checked before decode allocates its buffer, so an oversized prefix fails without
			// reserving a char array of that size.
			if (len > MAX_STRING_LENGTH) {
				throw new ProtocolException("String length " + len + " exceeds maximum supported length of " + MAX_STRING_LENGTH);
			}
			
			return decode(in, len);
		}
	}

	/**
	 * Decodes len bytes of modified UTF-8.
	 */
	static String decode(DataInputInterface in, int len) throws IOException {
		// general case: length-length string
		final char[] buffer = new char[len];
		// count tracks bytes consumed and index tracks chars produced; every char takes at least
		// one byte, so index never passes len and the buffer sized len is enough.
		int count = 0, index = 0;
		int char2;
		while (count < len) {
			int byteValue = in.readByte() & 0xff;
			// The high nibble of the lead byte picks the sequence length: 0-7 one byte, 12-13 two,
			// 14 three; continuation nibbles 8-11 and 15 fall to default.
			switch (byteValue >> 4) {
			case 0, 1, 2, 3, 4, 5, 6, 7 : 
				// 0xxxxxxx
				count++;
				buffer[index++] = (char) byteValue;
				break;
			case 12, 13 : 
				// 110x xxxx   10xx xxxx
				count += 2;
				char2 = in.readByte() & 0xff;
				// Example: bytes 0xC3 0xA9 give ((0xC3 & 0x1F) << 6) | (0xA9 & 0x3F) = 0xC0 | 0x29
				// = 0xE9, which is é.
				buffer[index++] = (char) (((byteValue & 0x1F) << 6) | ((char2 & 0x3F) << 0));
				break;
			case 14 :     
				// 1110 xxxx  10xx xxxx  10xx xxxx
				count += 3;
				char2 = in.readByte() & 0xff;
				int char3 = in.readByte() & 0xff;
				buffer[index++] = (char) (((byteValue & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
				break;
			default :
				// invalid lead byte: leave an empty char slot
				count++;
				index++;
				break;
			}
		}
		// Only the first index slots hold chars, because multi-byte sequences yield fewer chars
		// than len.
		return new String(buffer, 0, index);
	}
	
	/** {@inheritDoc} */
	@Override
	public void serialize(String input, DataOutputInterface output,	EmitterType parameters) throws IOException {
        if (input == null) {
            // write 'special' NULL value
            output.writeInt(-1);
        } else {
            final int len = input.length();
            if (len == 0) {
                // write 0 value
                output.writeInt(0);
            } else {
            	// value collects up to four encoded bytes with the first at its high end, and
            	// shiftBy is the bit offset for the next byte, counting down from 32 in steps of
            	// 8.
            	int value = 0;
            	int size = 0;
            	int sizePos = 0;
            	int shiftBy = 32;
            	// Without random access the length must come before the bytes, so this pass sums
            	// each char's encoded size using the same ranges as the encoding loop below.
            	if (!output.randomAccessSupported()) {
            		for(int i = 0; i<len; i++) {
	                    int c = input.charAt(i);
	                    // Char 0 misses this range and is counted as two bytes, so it never
	                    // appears as a zero byte. Chars above 0x07FF, including each half of a
	                    // surrogate pair, take three. Example: "A€" sizes to 1 + 3 = 4.
	                    if ((c >= 0x0001) && (c <= 0x007F)) {
	                    	size++;
	                    } else if (c > 0x07FF) {
	                    	size+=3;
	                    } else {
	                    	size+=2;
	                    }
            		}
                	output.writeInt(size);
            	} else {
            		//save position where length is to write later
            		sizePos = (int) output.position();
            		// These four bytes are filled in by writeInt(sizePos, size) once all bytes are
            		// written.
            		output.skipInt();//skip length for later write
            	}
        		// size is counted again during encoding so the random-access path ends with the
        		// same total as the counting pass.
        		size = 0;
        		shiftBy = 32;
            	for(int i = 0; i<len; i++) {
                    int c = input.charAt(i);
                    // Each byte placement lowers shiftBy by 8, and at 0 the full int is flushed
                    // and a new one started; multi-byte chars check for a flush between their
                    // bytes because they can straddle two ints.
                    shiftBy-=8;
                    if ((c >= 0x0001) && (c <= 0x007F)) {
                    	value |= c<<shiftBy;
                    	size++;
                    } else if (c > 0x07FF) {
                    	size+=3;
                    	// The lead byte 1110xxxx carries bits 12-15, and the next two bytes carry
                    	// bits 6-11 and 0-5 under the 10 prefix.
                    	value |= (0xE0 | ((c>>12) & 0x0F))<<shiftBy;
                    	if (shiftBy == 0) {
                        	output.writeInt(value); //write int value
                        	shiftBy = 32;
                        	value = 0;
                    	}
                    	shiftBy-=8;
                    	value |= (0x80 | ((c>>6) & 0x3F))<<shiftBy;
                    	if (shiftBy == 0) {
                        	output.writeInt(value);
                        	shiftBy = 32;
                        	value = 0;
                    	}
                    	shiftBy-=8;
                    	value |= (0x80 | ((c>>0) & 0x3F))<<shiftBy;
                    } else {
                    	size+=2;
                    	// Example: é (0xE9) gives lead 0xC0 | 3 = 0xC3, then 0x80 | 0x29 = 0xA9.
                    	value |= (0xC0 | ((c>>6) & 0x1F))<<shiftBy;
                    	if (shiftBy == 0) {
                        	output.writeInt(value);
                        	shiftBy = 32;
                        	value = 0;
                    	}
                    	shiftBy-=8;
                    	value |= (0x80 | ((c>>0) & 0x3F))<<shiftBy;
                    }
                    if (shiftBy == 0) {
                    	output.writeInt(value);
                    	shiftBy = 32;
                    	value = 0;
                    }
            	}
            	//write remaining bytes
            	switch(shiftBy) {
            	// shiftBy 8, 16 or 24 means three, two or one bytes are still pending in value,
            	// taken from its high end in the order they were placed; 32 means nothing is left.
            	// Example: "é" alone leaves 0xC3A90000 with shiftBy 16, so 0xC3 and 0xA9 are
            	// written.
            	case 8:
                	output.writeByte((byte)((value&(0xFF000000))>>>24));
                	output.writeByte((byte)((value&(0x00FF0000))>>16));
                	output.writeByte((byte)((value&(0x0000FF00))>>8));
            		break;
            	case 16:
                	output.writeByte((byte)((value&(0xFF000000))>>>24));
                	output.writeByte((byte)((value&(0x00FF0000))>>16));
            		break;
            	case 24:
                	output.writeByte((byte)((value&(0xFF000000))>>>24));
            		break;
            	}
            	// Writes the byte count into the reserved slot; in the other mode it was already
            	// written before the bytes.
            	if (output.randomAccessSupported()) {
            		output.writeInt(sizePos, size);
            	}
            }
        }
	}
	
	/** {@inheritDoc} */
	@Override
	public DefaultSerializer<String, EmitterType, ResolverType> newInstance(Version version) {
		return new AgentEventStringSerializer35<EmitterType, ResolverType>(version);
	}
	
}
