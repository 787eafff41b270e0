/*
 * Runs a blocking WebSocket client over a SocketChannel. start connects, starts a writer thread,
 * sends the opening handshake and then blocks in a read loop until the connection ends, which is
 * always signalled by an exception. Received bytes collect in one direct buffer, and each read
 * drives consumeData, which first consumes the HTTP handshake response and then parses frames one
 * at a time, compacting consumed bytes out of the buffer. Frame parsing is split into two steps
 * that share mFrameHeader: one decodes and checks a header, and the other waits for the full
 * frame, routes control frames and reassembles text fragments in mMessagePayload for the callback.
 * Outgoing handshake, ping, pong and close messages all go through the writer on its own
 * HandlerThread, and stop shuts that thread down and closes the socket.
 */
package com.zalmevik.ngxpushstream.websocket;

import android.os.HandlerThread;
import android.util.Log;
import android.util.Pair;

import com.zalmevik.ngxpushstream.NgxMessageParser;
import com.zalmevik.ngxpushstream.exception.NgxPushConnectException;
import com.zalmevik.ngxpushstream.exception.NgxPushDisconnectedException;
import com.zalmevik.service.push.MessageServiceSDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;

public class WebSocketClient {
    /**
     * Parser states held in mState. reading() starts in STATE_CONNECTING, a successful handshake
     * moves to STATE_OPEN, and a rejected one moves to STATE_CLOSED, where consumeData stops
     * processing.
     */
    private static final int STATE_CLOSED     = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CLOSING    = 2;
    private static final int STATE_OPEN       = 3;

    /**
     * If inside a message (text message or binary message)
     * This true when the first fragment("opcode" != continuation) was received, but the last fragment ("fin" == true)
     * isn't received currently
     */
    private boolean mInsideMessage = false;

    private SocketChannel channel;

    /**
     * The writer and its HandlerThread are created together in createWriter and cleared together
     * in stop; other methods copy mWriter into a local before null-checking it.
     */
    private WebSocketWriter mWriter;
    private HandlerThread mWriterThread;

    private NgxMessageParser msgcallback = null;

    /**
     * These options are read at field initialization to size the payload and frame buffers below,
     * so setOption after construction changes timeouts, limits and validation but not those buffer
     * capacities.
     */
    private WebSocketOptions mOptions = new WebSocketOptions(); 

    /**
     * Decoded header of the frame currently being read; mTotalLen is how many buffered bytes the
     * whole frame occupies, and so the index where the next frame starts.
     */
    private static class FrameHeader {
        /**
         * Whether this frame is final frame of a message.
         */
        public boolean mFin;

        /**
         * The sum of below fields ("quick reference")
         * mTotalLen = mHeaderLen + mPayloadLen;
         */
        public int mTotalLen;

        /**
         * Frame reserved. Must be zero currently.
         */
        public int mReserved;

        /**
         * Frame header length in bytes.
         */
        public int mHeaderLen;

        /**
         * Frame opcode.
         */
        public int mOpcode;

        /**
         * Frame payload length.
         */
        public int mPayloadLen;

        @Override
        public String toString() {
            return new StringBuffer()
                .append("mOpcode=")
                .append(mOpcode)
                .append(", mReserved=")
                .append(mReserved)
                .append(", mHeaderLen=")
                .append(mHeaderLen)
                .append(", mPayloadLen=")
                .append(mPayloadLen)
                .toString();
        }
    }
    
    /**
     * For message reassembly
     */
    private Utf8Validator mUtf8Validator = new Utf8Validator();
    /**
     * Accumulates the fragments of one text message. Its initial capacity is the maximum message
     * size, and processRealTextMessage enforces that limit before each write.
     */
    private NoCopyByteArrayOutputStream mMessagePayload = new NoCopyByteArrayOutputStream(mOptions.getMaxMessagePayloadSize());
    /**
     * Non-null once a header has been decoded but the frame's bytes are not yet consumed, so the
     * next call goes straight to processContinueData instead of decoding the header again.
     */
    private FrameHeader mFrameHeader;
    /**
     * Holds received bytes from index 0 up to position. It is sized for one maximum frame payload
     * plus 14 bytes, which is more than the largest 10-byte header getHeadLen accepts. Consumed
     * bytes are removed by compact after the handshake and after each frame.
     */
    private final ByteBuffer mFrameBuffer = ByteBuffer.allocateDirect(mOptions.getMaxFramePayloadSize() + 14);

    /**
     * Counts consecutive reads that brought no data; any read with data resets it to zero.
     */
    private int pingcount = 0;
    private int mState;
    
	public void setOption(WebSocketOptions options) {
        mOptions = options;
    }
	
	public void start(final URI websocketUri, final NgxMessageParser callback) throws NgxPushConnectException, NgxPushDisconnectedException, WebSocketException {
		// Returns without connecting when the channel is already connected, which leaves the
		// previous callback in place.
		if (channel!= null && channel.isConnected()) {
			Log.e("ngxpushclient", "Has been connected.");
			return ;
		}
		msgcallback = callback;
        try {
        	// Reuses the channel if it is still open, otherwise opens a new one; connect blocks
        	// until the TCP connection is up or fails.
        	if (channel == null || !channel.isOpen())
        		channel = SocketChannel.open();
            channel.connect(new InetSocketAddress(websocketUri.getHost(), websocketUri.getPort()));
        } catch (IOException e) {
        	Log.e("ngxpushclient", e.getMessage());
            throw new NgxPushConnectException(e.getMessage());
        }
        // attempt to configure the socket
        try {
            // The receive timeout makes idle reads in reading() end with SocketTimeoutException,
            // which drives the ping and disconnect logic.
            channel.socket().setSoTimeout(mOptions.getSocketReceiveTimeout());
            channel.socket().setTcpNoDelay(mOptions.getTcpNoDelay());
        } catch (SocketException e) {
            throw new NgxPushConnectException(e.getMessage());
        }

        if (channel.isConnected()) {
            // The writer must exist before the handshake is forwarded, since all outgoing data
            // goes through it.
            createWriter();

            // The Host value is sent as host:port, and the request path is set to the full URI
            // string.
            WebSocketMessage.ClientHandshake handshake = new WebSocketMessage.ClientHandshake(websocketUri.getHost() + ":" + websocketUri.getPort());
            handshake.mPath = websocketUri.toString();
            Log.d("ngxpushclient", websocketUri.toString());
            mWriter.forward(handshake);

            // Blocks this thread in the read loop. The loop ends only by throwing, so start does
            // not return normally after a successful connect.
            reading();
        }
	}

	/**
	 * Sends a normal close (code 1000) through the writer, then calls quitSafely on the looper so
	 * that messages already due, such as that close, are still handled. It joins the writer thread
	 * before closing the socket.
	 */
	public synchronized void stop() throws IOException {
		Log.i("ngxpushclient", "Stop websoket method");
		if (mWriter != null) {
		    mWriter.forward(new WebSocketMessage.Close(1000));
            if (mWriterThread.getLooper() != null)
            	mWriterThread.getLooper().quitSafely();
            try {
                mWriterThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see the interruption; the
                // writer fields are cleared anyway.
                Thread.currentThread().interrupt();
            }
            mWriterThread = null;
            mWriter = null;
        }
		
        if (channel!= null && channel.isConnected()) {
        	channel.close();
        	channel = null;
        }		
	}

    /**
     * Resets all parse state so a new connection starts from the handshake with an empty frame
     * buffer and no partial message.
     */
    private void reading() throws NgxPushDisconnectedException, WebSocketException {
    	mState = STATE_CONNECTING;
        mFrameHeader = null;
        mInsideMessage = false;
        mMessagePayload.reset();
        try {
            mFrameBuffer.clear();
            // Reads go through the socket's input stream so the receive timeout set in start
            // applies and surfaces as SocketTimeoutException, which is treated as zero bytes.
            ReadableByteChannel sc = Channels.newChannel(channel.socket().getInputStream());
            while (true) {
                int len;
                try {
                    len = sc.read(mFrameBuffer);
                } catch (java.net.SocketTimeoutException e) {
                    len = 0;
                }
                // An idle read sends a ping. With pingcount starting at 0, the first and second
                // empty reads in a row each send a ping, and the third (pingcount 3) gives up with
                // ConnectionLost.
                if(len == 0) {
                	Log.i("ngxpushclient", "len == 0");
                	pingcount++;
                	if (pingcount > 2) {
                		Log.i("ngxpushclient", "receivetimeout no data arrived");
                		throw new NgxPushDisconnectedException("ConnectionLost");
                	}
                	WebSocketMessage.Ping ping = new WebSocketMessage.Ping();
                	WebSocketWriter writer = mWriter;
                	if (writer != null)
                		writer.forward(ping);
                	 Log.i("ngxpushclient", "ws send ping to server");
                } 
                if(len > 0) {
                	// Reports status 1 to the message service interface, when one is registered,
                	// on every read that brings data.
                	if (MessageServiceSDK.getMsgInter() != null)
                		MessageServiceSDK.getMsgInter().getMsgServiceStatus(1);
                	pingcount = 0;
                	Log.i("ngxpushclient", "len > 0");
                	// Keeps consuming while each step reports more buffered data, so one read can
                	// yield the handshake plus several frames; a partial frame stays buffered
                	// until the next read.
                	while (consumeData()) {
                		// consume all complete frames in the buffer
                	}
                	
                } else if(len < 0) {
                	// A negative count means end of stream: the peer closed the connection.
                	pingcount = 0;
                	Log.i("ngxpushclient", "len < 0");
                	throw new NgxPushDisconnectedException("ConnectionLost");
                }
            }
         
        } catch (WebSocketException e) {
        	Log.e("ngxpushclient", "WebSocketException:" + e.getMessage(), e);
        	throw e; 
        } catch (java.net.SocketException e) {
			Log.e("ngxpushclient", "SocketException:" + e.getMessage(), e);
			// Socket errors are turned into a disconnect that carries the original message; other
			// I/O errors below get a fixed message.
			throw new NgxPushDisconnectedException(e.getMessage());
		} catch (IOException e) {
		    Log.e("ngxpushclient", "IOException:" + e.getMessage(), e);
        	throw new NgxPushDisconnectedException("IOException->ConnectionLost");
		} finally {
			// Runs on every exit from the loop, so the socket is closed whichever exception ends
			// reading. A failing close replaces that exception with ConnectionLost.
			if (channel != null ) {
				try {
					channel.close();
				} catch (IOException e) {					
					throw new NgxPushDisconnectedException("channel close->ConnectionLost");
				}
			} 
		}	
    }

    /**
     * Routes buffered bytes by state. Returning true asks the read loop to call again, because the
     * remaining buffered bytes may hold another complete unit.
     */
    private boolean consumeData() throws WebSocketException, IOException, NgxPushDisconnectedException {

        switch(mState) {
            case STATE_CONNECTING:
                return processHandshake();
            case STATE_OPEN:
            case STATE_CLOSING:
                return processData();
            default:
                return false;
        }
    }
    
    /**
     * Decodes the header at the start of the buffer without consuming it. It returns true when the
     * whole frame, or a frame with no payload, is buffered, so processContinueData can run at
     * once. Example: bytes 0x81 0x05 give fin true, rsv 0, opcode 1, unmasked, payload 5, header
     * 2, total 7.
     */
    private boolean processInitData() throws WebSocketException {
        if (mFrameBuffer.position() < 2) {
            return false;
        }

        // [0]byte
        int b0 = mFrameBuffer.get(0);
        boolean fin = (b0 & 0x80) != 0;
        int rsv = (b0 & 0x70) >> 4;
        int opcode = b0 & 0x0F;

        // [1]byte
        int b1 = mFrameBuffer.get(1);
        boolean masked = (b1 & 0x80) != 0;
        int payloadLen = b1 & 0x7F;

        checkHeader(rsv, fin, masked, opcode, payloadLen);
        
        /*
         * Head length: 2 or 4 or 10 determined by payloadLen
         */
        int headLen = getHeadLen(payloadLen);
        // Too few bytes are buffered for the extended length field. The method returns without
        // keeping a header, so decoding repeats after the next read.
        if (headLen == -1) { 
            return false;
        }
        
        /*
         * Payload Length
         */
        long len = getRealLen(payloadLen);

        /*
         * Save frame information
         */
        mFrameHeader = new FrameHeader();
        mFrameHeader.mOpcode = opcode;
        mFrameHeader.mFin = fin;
        mFrameHeader.mReserved = rsv;
        
        // The cast is exact because getRealLen never returns more than the maximum frame payload
        // size, which is an int.
        mFrameHeader.mPayloadLen = (int)len;
        mFrameHeader.mHeaderLen = headLen;

        mFrameHeader.mTotalLen = mFrameHeader.mHeaderLen + mFrameHeader.mPayloadLen;
    	// mFrameHeader stays set even when this returns false, so once more bytes arrive the loop
    	// goes to processContinueData without decoding again.
    	return mFrameHeader.mPayloadLen == 0 || (mFrameBuffer.position() >= mFrameHeader.mTotalLen);
    }
    /**
     * Maps the 7-bit length field to the header size. Under 126 means 2 bytes, 126 adds a 16-bit
     * length (4 bytes) and 127 adds a 64-bit length (10 bytes). Returns -1 if that many bytes are
     * not buffered yet.
     */
    private int getHeadLen(int payloadLen) throws WebSocketException {
        int headLen = -1;
        if (payloadLen < 126) {
            headLen = 2;
        } else if (payloadLen == 126) {
            headLen = 4;
        } else if (payloadLen == 127) {
            headLen = 10;
        } else {
            throw new WebSocketException("Sever return the error response");
        }

        if ( mFrameBuffer.position() < headLen ) {
            return -1;
        }
    	return headLen;
    }
        
    /**
     * Reads the real payload length from the extended field in network byte order and rejects
     * lengths that a shorter encoding could have held. Example: field 126 with bytes 0x01 0x00
     * gives 256, while 0x00 0x7D gives 125 and is rejected.
     */
    private long getRealLen(int payloadLen) throws WebSocketException {
        long len = payloadLen;
        if (payloadLen == 126) {
            len = ( mFrameBuffer.get(2) & 0xff) << 8
                | ( mFrameBuffer.get(3) & 0xff);
            if (len < 126) {
                throw new WebSocketException("invalid data frame length (not using minimal length encoding)");
            }
        } else if (payloadLen == 127) {
            // The top bit of the 64-bit length must be clear, so the value fits a non-negative
            // long.
            if (( mFrameBuffer.get(2) & 0x80) != 0) {
                throw new WebSocketException("invalid data frame length (> 2^63)");
            }

            len = ((long) ( mFrameBuffer.get(2) & 0xff) << 56)
                | ((long) ( mFrameBuffer.get(3) & 0xff) << 48)
                | ((long) ( mFrameBuffer.get(4) & 0xff) << 40)
                | ((long) ( mFrameBuffer.get(5) & 0xff) << 32)
                | ((long) ( mFrameBuffer.get(6) & 0xff) << 24)
                | ((long) ( mFrameBuffer.get(7) & 0xff) << 16)
                | ((long) ( mFrameBuffer.get(8) & 0xff) << 8)
                | ((long) ( mFrameBuffer.get(9) & 0xff));
            if (len < 65536) {
                throw new WebSocketException("invalid data frame length (not using minimal length encoding)");
            }
        }
        // Capping at the frame payload limit keeps the frame within mFrameBuffer and the length
        // within int range.
        if(len > mOptions.getMaxFramePayloadSize()) {
            throw new WebSocketException("frame payload too large");
        }
    	return len;
    }

    /**
     * Check frame header. Fail connection on error.
     * 
     * @param rsv       Reserved bits (extensions)
     * @param fin       FIN flag
     * @param masked    Masked flag
     * @param opc       Frame opcode
     * @param plen      Payload length for control frames
     */
    private void checkHeader(int rsv, boolean fin, boolean masked, int opc, int plen) throws WebSocketException{
        if (rsv != 0) {
            throw new WebSocketException("RSV != 0 and no extension negotiated");
        }

        // Frames from the server must not be masked
        if(masked) { 
            throw new WebSocketException("masked server frame");
        }

        // Opcodes 8 to 15 are control frames. Only close (8), ping (9) and pong (10) are accepted,
        // each unfragmented and carrying at most 125 payload bytes.
        if(opc > 0x7) {
            // Control frame (have MSB in opcode set)

            // All control frames MUST NOT be fragmented.
            if (!fin) {
                throw new WebSocketException("fragmented control frame");
            }

            // All control frames MUST have payload length 125 or less
            if (plen > 125) {
                throw new WebSocketException("control frame with payload length > 125 octets");
            }

            // Check for reserved control frame opcodes
            if (!(opc==8 || opc==9 || opc==10)) {
                throw new WebSocketException("control frame using reserved opcode " + opc);
            }

            // A close frame payload, when present, must hold at least the 2-byte status code
            if (opc==8 && plen==1) {
                throw new WebSocketException("received close control frame with payload len 1");
            }
        } else {
            // Message frame

            // Check for reserved data frame opcodes
            if (!(opc == 0 || opc == 1 || opc == 2)) {
                throw new WebSocketException("data frame using reserved opcode " + opc);
            }

            // Check opcode vs message fragmentation state 1/2
            if (!mInsideMessage && opc == 0) {
                throw new WebSocketException("received continuation data frame outside fragmented message");
            }

            // Check opcode vs message fragmentation state 2/2
            if (mInsideMessage && opc != 0) {
                throw new WebSocketException("received non-continuation data frame while inside fragmented message");
            }
        }
    }
    
    /**
     * Process incoming close frames. 
     *
     * @param payload   Close frame payload (if any)
     */
    private void processClose(byte[] payload) throws UnsupportedEncodingException, NgxPushDisconnectedException {
        // Always ends by throwing NgxPushDisconnectedException, for a valid close and a malformed
        // one alike; no close reply is sent from here.
        int code;
        String reason = null;

        if (mFrameHeader.mPayloadLen >= 2) {
            // The status code is the first two payload bytes, big-endian; for example, 0x03 0xE8
            // gives 1000. Accepted codes are 1000 to 1003, 1007 to 1011, and 3000 to 4999.
            code = (payload[0] & 0xff) * 256 + (payload[1] & 0xff);
            if (code < 1000
                || (code >= 1000 && code <= 2999 && code != 1000 && code != 1001 && code != 1002
                    && code != 1003 && code != 1007 && code != 1008 && code != 1009 && code != 1010 && code != 1011)
                || code >= 5000) {
                throw new NgxPushDisconnectedException("invalid close code " + code);
            }

            // parse and check close reason
            if (mFrameHeader.mPayloadLen > 2) {
            	byte[] temp = new byte[mFrameHeader.mPayloadLen - 2];
                System.arraycopy(payload, 2, temp, 0, mFrameHeader.mPayloadLen - 2);
                // A fresh validator is used so the state of the text-message validator is left
                // untouched.
                Utf8Validator val = new Utf8Validator();
                val.validate(temp);
                if (val.isValid()) {
                    reason = new String(temp, "UTF-8");
                } else {
                    throw new NgxPushDisconnectedException("invalid close reasons (not UTF-8)");
                }
            }
        } else {
            // for close frames without close code and reason
            code = 1005;
        }
        throw new NgxPushDisconnectedException("Closed, code is " + code + " and reason is " + reason);
    }
    
    /**
     * Process real (reassembled) text message.
     */
    private void processRealTextMessage(byte[] playload) throws WebSocketException, IOException {

        // if we are not already inside a message ..
        if (!mInsideMessage) {

            // .. we are now
            mInsideMessage = true;

            // .. and this is initial frame
            if (mOptions.getValidateIncomingUtf8()) {
                // Validator state carries across fragments because a code point may be split
                // between frames; it is reset only when a new message begins.
                mUtf8Validator.reset();
            }
        }

        // A zero-length fragment has a null payload, so it adds nothing but still takes part in
        // fin handling.
        if (playload != null) {
            // check incoming UTF-8 message part if valid UTF-8 when configured
            if (mMessagePayload.size()+playload.length > mOptions.getMaxMessagePayloadSize()) {
                throw new WebSocketException("message payload too large");
            }
            
            if (mOptions.getValidateIncomingUtf8() && !mUtf8Validator.validate(playload)) {
                throw new WebSocketException("invalid UTF-8 in text message payload");
            }
            mMessagePayload.write(playload);
        }
        // if this is the last frame ..
        if (mFrameHeader.mFin) {
            // if UTF-8 is valid ..
            if (mOptions.getValidateIncomingUtf8()) {
                //UTF-8 must end in a codepoint
                if (mUtf8Validator.isValid()) {
                	String s = new String(mMessagePayload.toByteArray(), "UTF-8");
                	Log.d("ngxpushclient", "Receive message is:" + s);
                    msgcallback.onTextMessage(s);
                } else {
                    throw new WebSocketException("UTF-8 text message payload ended within Unicode code point");
                }

            // if UTF-8 is not enabled
            } else {
                String s = new String(mMessagePayload.toByteArray(), "UTF-8");
                Log.d("ngxpushclient", "Receive message is:" + s);
                msgcallback.onTextMessage(s);
            }

            // ok, message completed - reset all
            mInsideMessage = false;
            // Clearing both lets the next data frame start a new message.
            mMessagePayload.reset();
        }
    }
    
    /**
     * Processing frames: if not enough bytes are buffered for the current frame, skip.  
     * 
     * @return        if new parts are left
     */
    private boolean processContinueData() throws WebSocketException, IOException, NgxPushDisconnectedException {
        // tentative assembly of message
    	if ( mFrameBuffer.position() < mFrameHeader.mTotalLen) {
    		return false;
    	}
    	
    	// Records how many bytes are buffered, then copies the payload out and compacts the frame
    	// away before acting on it, so the buffer is already consistent if a handler throws.
    	// Example: with 20 bytes buffered and a 12-byte frame, 8 bytes move to index 0 and the
    	// position becomes 8.
    	int len = mFrameBuffer.position();
    	byte[] payload = null;
    	if (mFrameHeader.mPayloadLen > 0) {
    		payload = new byte[mFrameHeader.mPayloadLen];
    		mFrameBuffer.position(mFrameHeader.mHeaderLen);
            mFrameBuffer.get(payload, 0, mFrameHeader.mPayloadLen);
    	}
    	mFrameBuffer.position(mFrameHeader.mTotalLen);
    	mFrameBuffer.limit(len);
    	mFrameBuffer.compact();
        // control frame
        if (mFrameHeader.mOpcode >= 8) {
            if (mFrameHeader.mOpcode == 8) {
            	processClose(payload);
            } else if (mFrameHeader.mOpcode == 9){//PING
            	Log.d("ngxpushclient", "Receive a ping");
            	WebSocketMessage.Pong pong = new WebSocketMessage.Pong();
            	pong.mPayload = payload;
            	WebSocketWriter writer = mWriter;
            	if (writer != null)
            		writer.forward(pong);
            }
        // message frame - text
        }  else if (mFrameHeader.mOpcode == 1 || mFrameHeader.mOpcode == 0) {
        	processRealTextMessage(payload);
        }        
        // Clearing the header makes the next call decode a new one; the method returns true when
        // bytes of another frame remain.
        mFrameHeader = null;
	    return mFrameBuffer.position() > 0;
    }
    
    /**
     * Process incoming data if header and enough payload is buffered.
     * 
     * @return        whether more buffered data can be processed
     */
    private boolean processData() throws WebSocketException, IOException, NgxPushDisconnectedException {
        // outside frame?
        if ( mFrameHeader == null ) {
            return processInitData();
        } else {
        	return processContinueData();
        }
    }
    
    
    /**
     * Looks for the blank line (CR LF CR LF) that ends the HTTP response; until it is buffered,
     * returns false and waits for more data.
     */
    private boolean processHandshake() throws WebSocketException {
        int pos;
        /**
         *  Search the end mark
         */
        for (pos = 0; pos <= mFrameBuffer.position() - 4; pos += 1) {
            if (mFrameBuffer.get(pos + 0) == 0x0d &&
                mFrameBuffer.get(pos + 1) == 0x0a &&
                mFrameBuffer.get(pos + 2) == 0x0d &&
                mFrameBuffer.get(pos + 3) == 0x0a) {
                break;
            }
        }
        //no end mark yet, return 
        if ( pos > mFrameBuffer.position() - 4 ) return false;
        
        /**
         * Save the mFrameBuffer position
         */
        int origLimit = mFrameBuffer.position();
        boolean error = false;
        String errorMessage = null;
        /**
         *  Check the HTTP status line of the handshake response
         */
        if (mFrameBuffer.get(0) == 'H' &&
            mFrameBuffer.get(1) == 'T' &&
            mFrameBuffer.get(2) == 'T' &&
            mFrameBuffer.get(3) == 'P') {
            try {
                Pair<Integer, String> header = parseHttpStatus();
                // A status of 300 or above fails the handshake. For 400, the whole buffered
                // response text becomes the error message instead of the reason phrase.
                if (header.first >= 300) {
                    error = true;
                    errorMessage = header.second;
                    if (header.first == 400){
                    	byte[] temp = new byte[origLimit];
                    	mFrameBuffer.position(0);
                    	mFrameBuffer.get(temp);
                    	String s = new String(temp, "UTF-8");
                    	errorMessage = s;
                    	Log.d("ngxpushclient", s );
                    }
                }
            } catch (UnsupportedEncodingException e) {
            	throw new WebSocketException("UnsupportedEncodingException: Encode is not UTF-8");
            }
        }
        //Drop the handshake response from the buffer
        pos += 4;
        // Skips past the end mark and compacts, keeping any frame bytes that arrived with the
        // response. Example: an end mark found at 125 gives pos 129; with 129 bytes buffered,
        // nothing remains and false is returned.
        mFrameBuffer.position(pos);
        mFrameBuffer.limit(origLimit);
        mFrameBuffer.compact();

        if (error) {
            // The closed state makes consumeData return false on any later call.
            mState = STATE_CLOSED;
            throw new WebSocketException(errorMessage);
        } else {
            mState = STATE_OPEN;
            return mFrameBuffer.position() > 0;
        }
    }
    
    /**
     * Parses the status line starting at index 4. It skips the protocol version up to the first
     * space, reads digits up to the next space, and reads the reason up to CR. Example: HTTP/1.1
     * 101 Switching Protocols gives 101 and Switching Protocols.
     */
    private Pair<Integer, String> parseHttpStatus() throws UnsupportedEncodingException {
        int index;
        int status = 0;
        String reason = null;
        for (index = 4; index < mFrameBuffer.position() && mFrameBuffer.get(index) != ' '; index++);
        index ++;
        final int statusStart = index;
        for (/**/; index < mFrameBuffer.position() && mFrameBuffer.get(index) != ' '; index++);
        for (int i = 0; i < index - statusStart; i++) {
            // Each byte minus '0' is accumulated in base 10, with no check that the bytes are
            // digits.
            status = status * 10 + (mFrameBuffer.get(statusStart + i) - '0');
        }
        index ++;
        final int reasonStart = index;
        for (/**/; index < mFrameBuffer.position() && mFrameBuffer.get(index) != 0x0d; index++);
        byte[] temp = new byte[index - reasonStart];
        // Moves the buffer position; processHandshake restores the limit from its saved count.
        mFrameBuffer.position(reasonStart);
        mFrameBuffer.get(temp, 0, index - reasonStart);
        reason = new String(temp, "UTF-8");

        Log.d("ngxpushclient", String.format("Status: %d (%s)", status, reason));
        return new Pair<Integer, String>(status, reason);
    }
    
    private void createWriter() {
        // The thread is started before getLooper, which waits until the thread's looper exists.
        mWriterThread = new HandlerThread("WebSocketWriter");
        mWriterThread.start();

        // The writer sends on the same channel that this class reads from.
        mWriter = new WebSocketWriter(mWriterThread.getLooper(), channel, mOptions);
    }

}
