/*
 * Sends one request over a fresh TCP connection and returns the server's reply as decoded by
 * TCPDecoder.invDecoder. The connect overloads open a socket through createSocket, write the
 * request, block for the reply, and always release streams and socket in finally through
 * closeSocket. The byte-array overload sends caller-built bytes unchanged; the other three first
 * sum a body length into a ResHeader, then send the header, fixed fields and file contents in one
 * fixed order. Any exception is printed and yields null, so callers must treat null as a failed
 * exchange.
 */
package com.rq.android.net;

import android.util.Log;

import com.rq.android.tool.StringTookit;
import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.controller.TCPDecoder;
import com.rq.invitation.wedding.net.protocol.SetInvitationSendVo;
import com.rq.invitation.wedding.net.protocol.SetTimesInfoVo;
import com.rq.invitation.wedding.net.protocol.UpUserPhotoVo;
import com.rq.invitation.wedding.net.rep.ReceiverList;
import com.rq.invitation.wedding.net.rep.ResHeader;
import com.rq.invitation.wedding.net.rep.StoryPage;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnector
{

	/**
	 * In milliseconds, and used by createSocket both as the connect timeout and as the read
	 * timeout.
	 */
	public static int DEFAULT_CONNECT_TIME_OUT = 60000;
	public static int DEFAULT_READ_TIME_OUT = 30000;
	public static int MAX_DATA_SIZE = 8388608;

	public static int INTERRUPT_FALSE = 0;
	public static int INTERRUPT_TRUE = 1;

	public static int INTERRUPT = INTERRUPT_TRUE;


	/**
	 * 创建一个指定了，服务器的Socket连接
	 * 
	 * @param hostName
	 *            服务器地址
	 * @param port
	 *            服务器端口
	 * @return 连接好的Socket，失败时为null
	 */
	public static Socket createSocket(String hostName, int port)
	{
		Socket socket = null;
		try
		{
			Log.i("[mobileOA].connect:", hostName + ":" + port);
			socket = new Socket();
			// Disables Nagle's algorithm so the small header writes go out at once instead of
			// waiting to be merged with later data.
			socket.setTcpNoDelay(true);
			// Only a hint to the socket implementation, ranking short connection time above
			// latency and bandwidth.
			socket.setPerformancePreferences(1, 0, 0);
			// A blocking read that gets no data for 60 s throws SocketTimeoutException; the
			// connect methods catch it and return null.
			socket.setSoTimeout(DEFAULT_CONNECT_TIME_OUT);
			socket.connect(new InetSocketAddress(hostName, port), DEFAULT_CONNECT_TIME_OUT);
			Log.i("[mobileoa].socket.getReceiveBufferSize():", socket.getReceiveBufferSize() + "");
			Log.i("[mobileoa].socket.getSendBufferSize():", socket.getSendBufferSize() + "");
		}
		catch (Exception e)
		{
			// Every failure, whether a bad host, a refused connection or a timeout, ends as null
			// rather than an exception, so callers must null-check.
			socket = null;
			e.printStackTrace();
		}
		return socket;
	}

	/**
	 * Tolerates null and prints close failures, so it can be called from finally blocks without
	 * extra checks.
	 */
	public static void closeSocket(Socket socket)
	{
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The bytes go out as given, so they must already carry the header the server expects; with
	 * null data nothing is sent, but the reply is still awaited.
	 */
	public byte[] connect(String ip, int port, byte[] data)
	{
		byte[] retData = null;
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;
		try
		{
			socket = createSocket(ip, port);
			// If the socket could not be opened, os stays null and the whole exchange is skipped,
			// leaving retData null.
			if (socket != null && socket.isConnected() && !socket.isClosed())
			{
				os = socket.getOutputStream();
			}

			if (os != null)
			{
				if (data != null)
					os.write(data);

				// 接收服务器返回的内容
				is = socket.getInputStream();
				// Blocks until the decoder has read a full reply or the read timeout fires.
				retData = TCPDecoder.invDecoder(new DataInputStream(is));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Closing a socket's output stream already closes the socket, so the later calls
			// repeat that close; because all three share one try, a failure in one skips the rest.
			try
			{
				if (os != null)
					os.close(); // 关闭输出流
				if (is != null)
					is.close();
				closeSocket(socket);
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}
		return retData;
	}

	/**
	 * Body layout: invitation id, list length, then for each photo its encodePart bytes followed
	 * by the raw file contents.
	 */
	public byte[] connect(String ip, int port, UpUserPhotoVo cmdMess) {
		byte[] retData = null; 
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;
		
		try
		{
			socket = createSocket(ip, port);
			if (socket != null && socket.isConnected() && !socket.isClosed())
			{  
				os = socket.getOutputStream();
			}

			if (os != null)
			{ 
				
				ByteArrayOutputStream bas = new ByteArrayOutputStream ( );
				DataOutputStream dos = new DataOutputStream ( bas );
				// 先写入请求头部             
				ResHeader reqHeader = new  ResHeader(); 
				reqHeader.cmd = cmdMess.getCmd();
				// The two 4-byte ints are counted first, and each file adds its own
				// allBytesNumber; two files of 1000 each give a bodyLength of 2008.
				int allByteNumber = 4+ 4;
				if (cmdMess.reqPhotoList != null) {
					for (UpFile upFile : cmdMess.reqPhotoList) {
						allByteNumber += upFile.allBytesNumber();
					}
				}
				reqHeader.bodyLength = allByteNumber;  
				byte[] hData = reqHeader.encode();
				dos.write(hData); 
				dos.writeInt(cmdMess.reqInvitationId);
				// Written as given and not taken from reqPhotoList.size(), so the caller must keep
				// the two in step.
				dos.writeInt(cmdMess.reqListLength);
				// The header and ints are buffered and sent in one write, while file contents go
				// straight to the socket in 1 KB chunks so a large file is never held whole in
				// memory.
				byte[] mData = bas.toByteArray ( ); 
				os.write(mData);
				if (cmdMess.reqPhotoList != null) {
					for (UpFile upfile : cmdMess.reqPhotoList) {
						byte[] pData = upfile.encodePart();  
						os.write(pData); 
						
						if(upfile.getFileLength()!=0){
							File f = new File(upfile.getFilePath()); 
							FileInputStream file = new FileInputStream(f); 
							try {
							byte[] b = new byte[1024];  
							int len;  
							while ((len = file.read(b)) != -1) {  
								os.write(b, 0, len);  
							} 
							} finally {
								file.close();
							}
						}else{
							os.write(new byte[0]);
						}
						
						// Flushed after each file so its bytes go out before the next file is
						// opened.
						os.flush();
						
					} 
				}

				// 接收服务器返回的内容
				is = socket.getInputStream();
				retData = TCPDecoder.invDecoder(new DataInputStream(is));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (os != null)
					os.close(); // 关闭输出流
				if (is != null)
					is.close();
				closeSocket(socket);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return retData;
	}
	
	//创建话事
	public byte[] connect(String ip, int port, SetInvitationSendVo cmdMess) {
		byte[] retData = null;
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;

		try {
			socket = createSocket(ip, port);
			if (socket != null && socket.isConnected() && !socket.isClosed()) {
				os = socket.getOutputStream();
			}

			if (os != null) {

				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bas);

				ResHeader reqHeader = new ResHeader();
				reqHeader.cmd = cmdMess.getCmd();

				// The fixed part covers two 4-byte ids, the 4-byte receiver count and the 1-byte
				// SMS flag; every string adds its UTF-8 byte length.
				int allByteNumber = 4 + 4 + 4 + 1;
				
					allByteNumber += StringTookit.toSpecEncodingBytes(
						cmdMess.reqTitle, "UTF-8").length
						+ StringTookit.toSpecEncodingBytes(
								cmdMess.reqInvitationTime, "UTF-8").length
						+ StringTookit.toSpecEncodingBytes(cmdMess.reqAddress,
								"UTF-8").length
						+ StringTookit.toSpecEncodingBytes(cmdMess.reqAddressX,
								"UTF-8").length
						+ StringTookit.toSpecEncodingBytes(cmdMess.reqAddressY,
								"UTF-8").length
						+ StringTookit.toSpecEncodingBytes(cmdMess.halfName,
										"UTF-8").length
						+ cmdMess.reqRedio.allBytesNumber()
						+ cmdMess.reqCover.allBytesNumber();
				
				//reqJions需要遍历    String size,mobile 
				for(int count = 0;count < cmdMess.reqJions.getReqReceiverNumber();count++){
					// The cast lets elements be read as ReceiverList whatever type
					// getReqReceiverList declares for them.
					ReceiverList rl = (ReceiverList) cmdMess.reqJions.getReqReceiverList().get(count);
					
					// Each receiver adds 2+2 bytes on top of the UTF-8 lengths of its mobile and
					// name.
					allByteNumber += 2+2;
					
					allByteNumber += StringTookit.toSpecEncodingBytes(rl.mobile,
									"UTF-8").length
									+ StringTookit.toSpecEncodingBytes(rl.name,
												"UTF-8").length; 
				} 
				
				// templetId, pages
				allByteNumber+=4+4;
				
				// Each page adds 4 bytes for its page number, the script bytes and both image
				// parts; one page with a 2-byte script and parts of 100 and 50 adds 156.
				for(int count = 0;count < cmdMess.reqStoryinfo.pageList.size();count++){
					StoryPage sl = cmdMess.reqStoryinfo.pageList.get(count);
					allByteNumber += 4;
					allByteNumber += StringTookit.toSpecEncodingBytes(sl.script,
									"UTF-8").length;
					allByteNumber += sl.upStory.allBytesNumber();
					allByteNumber += sl.upSmallStory.allBytesNumber();
				}
				 

				reqHeader.bodyLength = allByteNumber;
				byte[] hData = reqHeader.encode();
				// The write order (ids and texts, music, story pages, map coordinates and
				// receivers, cover, SMS flag and halfName) differs from the order the lengths were
				// summed in, which is harmless because only the total goes into the header.
				dos.write(hData);

				dos.writeInt(cmdMess.reqInvitationId);
				dos.writeInt(cmdMess.reqUserId);
				Tools.writeUTF(dos, cmdMess.reqTitle);
				Tools.writeUTF(dos, cmdMess.reqInvitationTime);
				Tools.writeUTF(dos, cmdMess.reqAddress);
				dos.flush(); 
				bas.flush(); 
				byte[] mData = bas.toByteArray();
				// These streams wrap an in-memory buffer, so closing them does not touch the
				// socket stream.
				dos.close();
				bas.close();
				os.write(mData);
 
				// 上传调首歌
				byte[] rData = cmdMess.reqRedio.encodePart();
				os.write(rData);
				if(cmdMess.reqRedio.getFileLength()!=0){ 
					File f = new File(cmdMess.reqRedio.getFilePath()); 
					FileInputStream file = new FileInputStream(f); 
					try {
					byte[] b = new byte[1024];  
					int len;  
					while ((len = file.read(b)) != -1) {  
						os.write(b, 0, len);  
					}
					} finally {
						file.close();
					}
				}else{
					os.write(new byte[0]);
				}

				ByteArrayOutputStream bas1 = new ByteArrayOutputStream();
				DataOutputStream dos1 = new DataOutputStream(bas1);

				dos1.writeInt(cmdMess.reqStoryinfo.templetId);
				dos1.writeInt(cmdMess.reqStoryinfo.pages);

				// mData is reused for each buffered segment and written before the next segment
				// replaces it.
				mData = bas1.toByteArray();
				os.write(mData);
				dos1.close();
				bas1.close();

				for (int count = 0; count < cmdMess.reqStoryinfo.pageList
						.size(); count++) {
					ByteArrayOutputStream bas2 = new ByteArrayOutputStream();
					DataOutputStream dos2 = new DataOutputStream(bas2);

					// Per page the order is page number, large image part with its file, script,
					// then small image part with its file.
					StoryPage sl = cmdMess.reqStoryinfo.pageList.get(count); 
					dos2.writeInt(sl.page); 
					
					mData = bas2.toByteArray();
					os.write(mData);
					dos2.close();
					bas2.close();
					

					byte[] pData = sl.upStory.encodePart();
					os.write(pData); 
					if(sl.upStory.getFileLength()!=0){
						File f = new File(sl.upStory.getFilePath()); 
						FileInputStream file = new FileInputStream(f); 
						try {
						byte[] b = new byte[1024];  
						int len;  
						while ((len = file.read(b)) != -1) {  
							os.write(b, 0, len);  
						}
						} finally {
							file.close();
						}
					}else{
						os.write(new byte[0]);
					}
					
					ByteArrayOutputStream bas3 = new ByteArrayOutputStream();
					DataOutputStream dos3 = new DataOutputStream(bas3);
					Tools.writeUTF(dos3, sl.script);
					mData = bas3.toByteArray();
					os.write(mData);
					dos3.close();
					bas3.close();

					pData = sl.upSmallStory.encodePart();
					os.write(pData);
					if(sl.upSmallStory.getFileLength()!=0){
						File f = new File(sl.upSmallStory.getFilePath()); 
						FileInputStream file = new FileInputStream(f); 
						try {
						byte[] b = new byte[1024];  
						int len;  
						while ((len = file.read(b)) != -1) {  
							os.write(b, 0, len);  
						}
						} finally {
							file.close();
						}
					}else{
						os.write(new byte[0]);
					}
					// Flushes once per page, after both of its image files have been streamed.
					os.flush();
				}

				// map地址 type 2
				ByteArrayOutputStream bas4 = new ByteArrayOutputStream();
				DataOutputStream dos4 = new DataOutputStream(bas4);

				Tools.writeUTF(dos4, cmdMess.reqAddressX);
				Tools.writeUTF(dos4, cmdMess.reqAddressY);

				// The count comes from getReqReceiverNumber, the same bound the loop and the
				// length sum use.
				dos4.writeInt(cmdMess.reqJions.getReqReceiverNumber());// size
 
				for(int count = 0;count < cmdMess.reqJions.getReqReceiverNumber();count++){
					ReceiverList rl = (ReceiverList) cmdMess.reqJions.getReqReceiverList().get(count);
					
					// Each receiver writes its own encoded bytes, which the length sum counts as
					// 2+2 plus its mobile and name bytes.
					dos4.write(rl.encode());
					
				} 

				mData = bas4.toByteArray();
				os.write(mData);

				dos4.close();
				bas4.close();

				rData = cmdMess.reqCover.encodePart();
				os.write(rData);
				if(cmdMess.reqCover.getFileLength()!=0){
					File f = new File(cmdMess.reqCover.getFilePath()); 
					FileInputStream file = new FileInputStream(f); 
					try {
					byte[] b = new byte[1024];  
					int len = 0; 
					while ((len = file.read(b)) != -1) {  
						os.write(b, 0, len);  
					}
					} finally {
						file.close();
					}
				}else{
					os.write(new byte[0]);
				}

				
				ByteArrayOutputStream bas5 = new ByteArrayOutputStream();
				DataOutputStream dos5 = new DataOutputStream(bas5);

			
				// writeByte sends only the low 8 bits of reqIsSendSMS.
				dos5.writeByte(cmdMess.reqIsSendSMS);
				Tools.writeUTF(dos5, cmdMess.halfName); 
				
				mData = bas5.toByteArray();
				os.write(mData);

				// The last segment must be flushed before reading, or the server could wait for
				// bytes still held in the buffer.
				os.flush();
				dos5.close();
				bas5.close();

				// 接收服务器返回的内容
				is = socket.getInputStream();
				retData = TCPDecoder.invDecoder(new DataInputStream(is));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close(); // 关闭输出流
				if (is != null)
					is.close();
				closeSocket(socket);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retData;
	}
		 
	/**
	 * Body layout: ids and texts, the music part, the picture count, then each upload file's part
	 * followed by its raw contents.
	 */
	public byte[] connect(String ip, int port, SetTimesInfoVo cmdMess) {
		byte[] retData = null;
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;

		try {
			socket = createSocket(ip, port);
			if (socket != null && socket.isConnected() && !socket.isClosed()) {
				os = socket.getOutputStream();
			}

			if (os != null) {

				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bas);

				ResHeader reqHeader = new ResHeader();
				reqHeader.cmd = cmdMess.getCmd();

				int allByteNumber = 4 + 4 + 4+ 4;//timesid,invitationid,userid,picnumber
				 
					
					allByteNumber += StringTookit.toSpecEncodingBytes(cmdMess.reqDate,
							"UTF-8").length
							+ StringTookit.toSpecEncodingBytes(cmdMess.reqTitle,
						"UTF-8").length
							+ StringTookit.toSpecEncodingBytes(cmdMess.reqLocation,
									"UTF-8").length
							+ StringTookit.toSpecEncodingBytes(cmdMess.reqAddX,
									"UTF-8").length
							+ StringTookit.toSpecEncodingBytes(cmdMess.reqAddY,
									"UTF-8").length   
							+ cmdMess.reqRedio.allBytesNumber(); 
				

				// A null reqUpfile adds no file bytes, and the send loop below skips it too.
				if (cmdMess.reqUpfile != null) {
					for (UpFile upfile : cmdMess.reqUpfile) {
						allByteNumber += upfile.allBytesNumber();
					}
				}

				reqHeader.bodyLength = allByteNumber;
				byte[] hData = reqHeader.encode();
				dos.write(hData);

				dos.writeInt(cmdMess.reqTimesId);
				dos.writeInt(cmdMess.reqInvitationId);
				dos.writeInt(cmdMess.reqUserId); 
				Tools.writeUTF(dos, cmdMess.reqDate);
				Tools.writeUTF(dos, cmdMess.reqTitle);
				Tools.writeUTF(dos, cmdMess.reqLocation);
				Tools.writeUTF(dos, cmdMess.reqAddX);
				Tools.writeUTF(dos, cmdMess.reqAddY);
				dos.flush(); 
				bas.flush(); 
				byte[] mData = bas.toByteArray();
				os.write(mData);
 
				// 调首歌
				byte[] rData = cmdMess.reqRedio.encode();
				os.write(rData);
				// Empties the buffer so that the next toByteArray holds only the picture count;
				// dos still writes into the same buffer.
				bas.reset();
 
				// Written as given rather than derived from reqUpfile, so the caller must keep it
				// equal to the number of files sent.
				dos.writeInt(cmdMess.reqPicNumber); 
				mData = bas.toByteArray();
				bas.close();
				dos.close();
				os.write(mData);

				if (cmdMess.reqUpfile != null) {
					for (UpFile upfile : cmdMess.reqUpfile) {
						byte[] pData = upfile.encodePart();

						os.write(pData); 
						if(upfile.getFileLength()!=0){
							File f = new File(upfile.getFilePath()); 
							FileInputStream file = new FileInputStream(f); 
							try {
							byte[] b = new byte[1024];  
							int len;  
							while ((len = file.read(b)) != -1) {  
								os.write(b, 0, len);  
							} 
							} finally {
								file.close();
							}
						}else{
							os.write(new byte[0]);
						} 
						
						// Flushed after each file so its bytes leave before the next file is
						// opened.
						os.flush();
					}

				}
 
				// 接收服务器返回的内容
				is = socket.getInputStream();
				// Blocks for the reply under the 60 s read timeout set in createSocket.
				retData = TCPDecoder.invDecoder(new DataInputStream(is));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close(); // 关闭输出流
				if (is != null)
					is.close();
				closeSocket(socket);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retData;
	}

}
