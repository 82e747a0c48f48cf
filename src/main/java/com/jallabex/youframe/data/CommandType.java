/*
 * Defines the constants and byte builders for a framed binary protocol. There are three FourCC
 * magic words, one each for the base, multi-vision (MV) and multi-nova (NO) frame families, plus
 * 32-bit command codes, port numbers and small MVCMD sub-command ids. Command codes are grouped by
 * their upper 16 bits, and a request and its ack or response often differ by one in the low word.
 * Each family has two builders: a 12-byte short frame of FourCC, command and size, and a 36-byte
 * header frame that also carries a content id, file id, data type, data length and dir id. The
 * families' builders differ only in the FourCC they write.
 */
package com.jallabex.youframe.data;

import com.jallabex.snsboard.utils.YouFrameUtils;

import java.nio.ByteBuffer;

public class CommandType {
	
	/**
	 * Size of the short frame that makeCommand, makeMvCommand and makeNoCommand build: three
	 * 4-byte words filled by three puts.
	 */
	public static final int COMMAND_LENGTH = 12;					// 4+4+4 bytes
	public static final int COMMAND_HEADER_LENGTH = 24;
	public static final int CAS_SCALE_DATA_LENGTH = 25;		// 4+4+4+1+4+4+4 bytes
	
	/**
	 * The three FourCC values differ only in their low byte (0x41, 0x42, 0x50), so a frame's
	 * family is known from its first 4-byte word alone.
	 */
	public static final int FOURCC = 0x53475841; 	// 'SGXA' 	
	public static final int FOURCC_MV = 0x53475842; 	// 'SGXB' 
	public static final int FOURCC_NO = 0x53475850; 	// 'SGXP'
	
	/**
	 * Template XML group, high word 0x0002: in each pair here the ack is the request code plus
	 * one, e.g. 0x00020001 and 0x00020002.
	 */
	public static final int COMMAND_SEND_TEMPLATE_XML 	 				= 0x00020001;
	public static final int COMMAND_SEND_TEMPLATE_XML_ACK 				= 0x00020002;
	public static final int COMMAND_SEND_PREVIEW_TEMPLATE_XML 			= 0x00020003;
	public static final int COMMAND_SEND_PREVIEW_TEMPLATE_XML_ACK 		= 0x00020004;
	public static final int COMMAND_SEND_CONTINUE_DOWNLOAD_XML 			= 0x00020005;
	public static final int COMMAND_SEND_NEW_TEMPLATE_FRAME_XML 		= 0x0002000A;
	public static final int COMMAND_SEND_NEW_TEMPLATE_FRAME_XML_ACK 	= 0x0002000B;
	/**
	 * Resource data group, high word 0x0003. The codes are not listed in numeric order (0x00030009
	 * comes before 0x00030004), so look them up by name and check any new value for a clash across
	 * the whole group.
	 */
	public static final int COMMAND_SEND_RESOURCE_DATA					= 0x00030001;
	public static final int COMMAND_SEND_RESOURCE_DATA_ACK				= 0x00030002;
	public static final int COMMAND_SEND_CANCEL_RESOURCE_DATA			= 0x00030009;
	public static final int COMMAND_SEND_CANCEL_RESOURCE_DATA_ACK		= 0x0003000A;
	public static final int COMMAND_SEND_PREVIEW_RESOURCE_DATA			= 0x00030004;
	public static final int COMMAND_SEND_PREVIEW_RESOURCE_DATA_ACK		= 0x00030005;
	public static final int COMMAND_SEND_CANCEL_PREVIEW_RESOURCE_DATA	= 0x0003000B;
	public static final int COMMAND_SEND_CANCEL_PREVIEW_RESOURCE_DATA_ACK  = 0x0003000C;
	public static final int COMMAND_RECEIVING_PREVIEW_RESOURCE_DATA_ACK	   = 0x00030006;
	public static final int COMMAND_RECEIVING_RESOURCE_DATA_ACK 		   = 0x00030003;
	/**
	 * High word 0x000F holds completion, error, connection and disconnect events, spread through
	 * the class rather than kept in one block.
	 */
	public static final int COMMAND_SEND_ONE_TEMPLATE_COMPLETE 			= 0x000F0001;
	public static final int COMMAND_SEND_ONE_TEMPLATE_COMPLETE_ACK 		= 0x000F0002;
	public static final int COMMAND_SEND_PREVIEW_TEMPLATE_COMPLETE 		= 0x000F0003;
	public static final int COMMAND_SEND_PREVIEW_TEMPLATE_COMPLETE_ACK 	= 0x000F0004;
	public static final int COMMAND_SERVER_ERROR 						= 0x000F0006;
	public static final int COMMAND_SEND_TEMPLATE_COMPLETE 				= 0x000F0008;
	public static final int COMMAND_SEND_TEMPLATE_COMPLETE_ACK 			= 0x000F0009;
	public static final int COMMAND_SERVER_SCREEN_SWITCHING_END 		= 0x000F0007;
	/**
	 * High word 0x0004 holds template list, removal, presentation and playlist commands.
	 */
	public static final int COMMAND_REQUEST_REMOVE_TEMPLATE 			= 0x00040011;
	public static final int COMMAND_RESPONSE_REMOVE_TEMPLATE 			= 0x00040012;
	/**
	 * High word 0x0001 holds device settings; request and response again sit one apart (0x00010003
	 * and 0x00010004).
	 */
	public static final int COMMAND_REQUEST_ORIENTATION 				= 0x00010003;			
	public static final int COMMAND_RESPONSE_ORIENTATION 				= 0x00010004;			
	public static final int COMMAND_REQUEST_SETTING_INFO 				= 0x0001000D;					
	public static final int COMMAND_REQUEST_PRESENTATION_START 			= 0x0004000C;	
	public static final int COMMAND_REQUEST_PRESENTATION_END 			= 0x0004000D;	
	public static final int COMMAND_REQUEST_PRESENTATION_DISPLAY 		= 0x0004000E;
	public static final int COMMAND_RESPONSE_PRESENTATION_ACK 			= 0x0004000F;
	public static final int COMMAND_REQUEST_REMOVE_PLAYLIST 			= 0x00040017;
	public static final int COMMAND_RESPONSE_REMOVE_PLAYLIST 			= 0x00040018;
	public static final int COMMAND_SEND_TEMPLATE_DOWNLOAD_THUBNAIL 	= 0x00040004;
	public static final int COMMAND_REQUEST_TEMPLATE_DOWNLOAD_LIST_XML = 0x00040001;
	public static final int COMMAND_RESPONSE_TEMPLATE_DOWNLOAD_LIST_XML = 0x00040002;
	/**
	 * Variants with a trailing 2 reuse the low digits of the first form but add 0x1000 or 0x0100.
	 * For example, 0x00040001 becomes 0x00041001, and elsewhere 0x00010001 becomes 0x00010101.
	 */
	public static final int COMMAND_REQUEST_TEMPLATE_DOWNLOAD_LIST_XML2 = 0x00041001;
	public static final int COMMAND_REQUEST_TEMPLATE_DOWNLOAD_THUMBNAIL_XML = 0x00040003;
	public static final int COMMAND_REQUEST_SERVER_SECTION_INFO_XML 	= 0x00040020;
	public static final int COMMAND_RESPONSE_SERVER_SECTION_INFO_XML 	= 0x00040021;
	// base
	public static final int COMMAND_REQUEST_VERSION 						= 0x00010001;
	public static final int COMMAND_RESPONSE_VERSION 						= 0x00010002;
	public static final int COMMAND_REQUEST_VERSION2 						= 0x00010101;
	public static final int COMMAND_REQUEST_SLIDE_EFFECT 					= 0x00010005;
	public static final int COMMAND_RESPONSE_SLIDE_EFFECT					= 0x00010006;
	public static final int COMMAND_REQUEST_VIDEO_SRC 						= 0x00010007;
	public static final int COMMAND_RESPONSE_VIDEO_SRC 					= 0x00010008;
	public static final int COMMAND_REQUEST_VIDEO_CONTINUOUS_PLAY 			= 0x00010009;
	public static final int COMMAND_RESPONSE_VIDEO_CONTINUOUS_PLAY 			= 0x0001000A;
	public static final int COMMAND_REQUEST_VIDEO_VOLUME 					= 0x0001000B;
	public static final int COMMAND_RESPONSE_VIDEO_VOLUME 					= 0x0001000C;
	public static final int COMMAND_REQUEST_SET_SLIDE_EFFECT				= 0x0001000F;
	public static final int COMMAND_RESPONSE_SETTING_INFO 					= 0x0001000E;
	public static final int COMMAND_REQUEST_SET_SHOW_WIDGET 				= 0x00010020;
	public static final int COMMAND_REQUEST_SET_AUTO_UPDATE 				= 0x00010022;
	public static final int COMMAND_REQUEST_SET_TIME_ZONE 					= 0x00010023;			
	public static final int COMMAND_REQUEST_SET_SYSTEM_TIME 				= 0x00010024;					
	/**
	 * The broadcast IP/port pair has a high word of its own, 0x000A.
	 */
	public static final int COMMAND_REQUEST_BROADCAST_IP_PORT 				= 0x000A0001;
	public static final int COMMAND_RESPONSE_BROADCAST_IP_PORT 				= 0x000A0002;		
	public static final int COMMAND_REQUEST_PREVIEW_CLOSE 					= 0x00030007;
	public static final int COMMAND_RESPONSE_PREVIEW_CLOSE 					= 0x00030008;
	/**
	 * Video folder and playback control use 0x00051xxx, which sets them apart from the font and
	 * resource codes in the same 0x0005 high word.
	 */
	public static final int COMMAND_REQUEST_VIDEO_FOLDER_LIST 				= 0x00051001;
	public static final int COMMAND_RESPONSE_VIDEO_FOLDER_LIST 				= 0x00051002;
	public static final int COMMAND_REQUEST_CHANGE_VIDEO_FOLDER 			= 0x00051003;
	public static final int COMMAND_RESPONSE_CHANGE_VIDEO_FOLDER 			= 0x00051004;		
	public static final int COMMAND_REQUEST_VIDEO_CONTROL					= 0x00051005;
	public static final int COMMAND_RESPONSE_VIDEO_STATUS					= 0x00051006;
	public static final int COMMAND_REQUEST_PASSWORD_CHECK 					= 0x00010021;
	/**
	 * Each abort direction, from viewer or from editor, has its own request and an ack one above
	 * it.
	 */
	public static final int COMMAND_REQUEST_ABORT_FROM_VIEWER 				= 0x00011001;
	public static final int COMMAND_REQUEST_ABORT_FROM_VIEWER_ACK 			= 0x00011002;
	public static final int COMMAND_REQUEST_ABORT_FROM_EDITOR 				= 0x00011003;
	public static final int COMMAND_REQUEST_ABORT_FROM_EDITOR_ACK 			= 0x00011004;
	
	
	
	// font
	public static final int COMMAND_REQUEST_FONT_LIST 					= 0x00050001;
	/**
	 * Font codes share the 0x0005 high word with the resource, template-type and sync-font
	 * commands listed below.
	 */
	public static final int COMMAND_SEND_FONT_LIST_XML 					= 0x00050002;	
	public static final int COMMAND_SEND_FONT_IMAGE 					= 0x00050003;
	
	
	public static final int COMMAND_REQUEST_RESOURCE_LIST				= 0x00050004;
	public static final int COMMAND_RESPONSE_RESOURCE_LIST				= 0x00050005;
	public static final int COMMAND_REQUEST_SERVER_TEMPLATE_TYPE_XML 	= 0x00050006;
	public static final int COMMAND_RESPONSE_SERVER_TEMPLATE_TYPE_XML 	= 0x00050007;
	/**
	 * Server template codes 0x00020006 to 0x00020009 fill the gap between the template XML codes
	 * above, so every value in 0x0002 stays distinct.
	 */
	public static final int COMMAND_SEND_SERVER_TEMPLATE_XML 			= 0x00020007;
	public static final int COMMAND_SEND_SERVER_TEMPLATE_XML_ACK 		= 0x00020008;
	public static final int COMMAND_SEND_SERVER_CONTINUE_DOWNLOAD_XML 	= 0x00020009;
	public static final int COMMAND_REQUEST_SERVER_TEMPLATE 			= 0x00020006;
	/**
	 * Server-side resource transfer uses 0x00030010 to 0x00030014, above the client resource codes
	 * of the same group.
	 */
	public static final int COMMAND_SEND_SERVER_RESOURCE_DATA			= 0x00030010;
	public static final int COMMAND_SEND_SERVER_RESOURCE_DATA_ACK		= 0x00030011;
	public static final int COMMAND_RECEIVING_SERVER_RESOURCE_DATA_ACK	= 0x00030012;
	public static final int COMMAND_SEND_CANCEL_SERVER_RESOURCE_DATA_ACK= 0x00030014;
	public static final int COMMAND_SEND_CANCEL_SERVER_RESOURCE_DATA	= 0x00030013;
	public static final int COMMAND_SEND_EDTR_ALL_FONT_LIST				= 0x00050022;
	public static final int COMMAND_RESPONSE_EDTR_ALL_FONT_LIST			= 0x00050023;
	public static final int COMMAND_REQUEST_REMOVE_FONT					= 0x00050020;
	public static final int COMMAND_RESPONSE_REMOVE_FONT				= 0x00050021;
	public static final int COMMAND_REQUEST_FONT_INFO_LIST_XML			= 0x0005001B;
	public static final int COMMAND_RESPONSE_FONT_INFO_LIST_XML			= 0x0005001C;
	public static final int COMMAND_REQUEST_FONT_THUMB_DOWNLOAD			= 0x0005001D;
	public static final int COMMAND_SEND_FONT_THUMB_DOWNLOAD			= 0x0005001E;
	public static final int COMMAND_SYNC_FONT_THUMB_DOWNLOAD_COMPLETE	= 0x0005001F;
	
	/**
	 * The sync-font exchange runs from 0x00050012 to 0x0005001A: list, download, then an
	 * upload-ready handshake before the upload itself.
	 */
	public static final int COMMAND_REQUEST_SYNC_FONT_LIST_XML			= 0x00050012;
	public static final int COMMAND_RESPONSE_SYNC_FONT_LIST_XML			= 0x00050013;
	/**
	 * Schedule XML uses high word 0x0006; the client send/ack pair is 1 and 2, and the server
	 * request/response pair is 3 and 4.
	 */
	public static final int COMMAND_REQUEST_SERVER_SCHEDULE_XML			= 0x00060003;
	public static final int COMMAND_RESPONSE_SERVER_SCHEDULE_XML		= 0x00060004;
	public static final int COMMAND_SEND_CLIENT_SCHEDULE_XML			= 0x00060001;
	public static final int COMMAND_SEND_CLIENT_SCHEDULE_XML_ACK		= 0x00060002;
	public static final int COMMAND_REQUEST_SYNC_FONT_DOWNLOAD			= 0x00050014;
	public static final int COMMAND_SEND_SYNC_FONT_DOWNLOAD				= 0x00050015;
	public static final int COMMAND_SYNC_FONT_DOWNLOAD_COMPLETE			= 0x00050016;
	public static final int COMMAND_REQUEST_SYNC_FONT_UPLOAD_READY		= 0x00050017;
	public static final int COMMAND_RESPONSE_SYNC_FONT_UPLOAD_READY		= 0x00050018;
	public static final int COMMAND_SEND_SYNC_FONT_UPLOAD				= 0x00050019;
	public static final int COMMAND_SYNC_FONT_UPLOAD_COMPLETE			= 0x0005001A;
	
	public static final int COMMAND_SEND_BACK_DOWNLOADED_TMPLT_LIST		= 0x000F0013;
	
	public static final int COMMAND_REQUEST_REMOVE_TEMPLATE2			= 0x00040111;
	public static final int COMMAND_RESPONSE_PLAYING_PLAYLIST_ID		= 0x0004000B;
	public static final int COMMAND_REQUEST_PLAYING_PLAYLIST_ID			= 0x0004000A;
	public static final int COMMAND_REQUEST_PLAYING_PLAYLIST_ID2		= 0x0004100A;
	public static final int COMMAND_REQUEST_PLAY_TEMPLATE_PLAYLIST		= 0x00040013;
	public static final int COMMAND_RESPONSE_PLAY_TEMPLATE_PLAYLIST		= 0x00040014;
	public static final int COMMAND_REQUEST_SERVER_TEMPLATE_PLAYLIST_ITEM_XML = 0x00040009;
	public static final int COMMAND_SEND_CLIENT_TEMPLATE_PLAYLIST_ITEM_XML	= 0x00040005;
	public static final int COMMAND_SEND_CLIENT_TEMPLATE_PLAYLIST_ITEM_XML_ACK	= 0x00040006;
	public static final int COMMAND_RESPONSE_SERVER_TEMPLATE_PLAYLIST_ITEM_XML	= 0x00040010;
	/**
	 * YouTube removal and upload, 0x00070008 to 0x0007000B, share high word 0x0007 with the
	 * file-transfer codes 0x00070001 to 0x00070007.
	 */
	public static final int COMMAND_REQUEST_REMOVE_YOUTUBE				= 0x0007000A;
	public static final int COMMAND_RESPONSE_REMOVE_YOUTUBE				= 0x0007000B;
	
	public static final int COMMAND_REQUEST_UPLOAD_YOUTUBE				= 0x00070008;
	public static final int COMMAND_RESPONSE_UPLOAD_YOUTUBE				= 0x00070009;
	public static final int COMMAND_REQUEST_SERVER_TEMPLATE_PLAYLIST_XML	= 0x00040007;
	public static final int COMMAND_RESPONSE_SERVER_TEMPLATE_PLAYLIST_XML	= 0x00040008;
	public static final int COMMAND_REQUEST_STOP_TEMPLATE_PLAYLIST		= 0x00040015;
	public static final int COMMAND_RESPONSE_STOP_TEMPLATE_PLAYLIST		= 0x00040016;
	public static final int COMMAND_SEND_SERVER_ONE_TEMPLATE_COMPLETE	= 0x000F000A;
	public static final int COMMAND_SEND_SERVER_ONE_TEMPLATE_COMPLETE_ACK	= 0x000F000B;
	public static final int COMMAND_SEND_SERVER_TEMPLATE_COMPLETE			= 0x000F000C;
	public static final int COMMAND_SEND_SERVER_TEMPLATE_COMPLETE_ACK	= 0x000F000D;
	public static final int COMMAND_REQUEST_SYSTEM_TIME_CHANGE			=	0x00050010;
	public static final int COMMAND_RESPONSE_SYSTEM_TIME_CHANGE			=	0x00050011;
	public static final int COMMAND_CLIENT_ERROR						=	0x000F0005;
	public static final int COMMAND_REQUEST_OTHER_CLIENT_DISCONNECT		=   	0x000F0011;
	public static final int COMMAND_RESPONSE_OTHER_CLIENT_DISCONNECT	=	0x000F0012;
	public static final int COMMAND_CONNECTION_ACK						=	0x000F0010;				// YouFrame 서버 Connect 완료시 응답 ACK
	// file transfer
	public static final int COMMAND_REQUEST_FILE_TRANSFER 				= 0x00070001;
	/**
	 * The file-transfer flow runs as request, ack, data frames, finished, then response; the codes
	 * are not listed in that order.
	 */
	public static final int COMMAND_REQUEST_FILE_TRANSFER_ACK 			= 0x00070002;
	public static final int COMMAND_SEND_FILE_TRANSFER_DATA 			= 0x00070003;
	public static final int COMMAND_RESPONSE_FILE_TRANSFER 				= 0x00070005;
	public static final int COMMAND_FILE_TRANSFER_FINISHED 				= 0x00070004;
	public static final int COMMAND_REQUEST_REMOVE_FILE 				= 0x00070006;
	public static final int COMMAND_RESPONSE_REMOVE_FILE 				= 0x00070007;
	
	
	
	/**
	 * Port numbers rather than commands: 0x1001 is 4097 and 0x1002 is 4098, so the broadcast port
	 * is the server port plus one.
	 */
	public static final int MV_SERVER_PORT = 0x00001001;
	public static final int MV_BRAODCAST_PORT = 0x00001002;
	
	/**
	 * 0x13E9 is 5097 and 0x13EA is 5098; the multi-nova pair keeps the same plus-one layout.
	 */
	public static final int NO_SERVER_PORT = 0x000013E9;
	public static final int NO_BRAODCAST_PORT = 0x000013EA;
	
	
	// multi-view 	
	public static final int COMMAND_MULTI_VISON_MSG  = 0x001f0001;
	/**
	 * Multi-vision message codes use high word 0x001F, with the reply one above the message.
	 */
	public static final int COMMAND_MULTI_VISON_REPLY  = 0x001f0002;
	
	/**
	 * The scale-data reply (0x001F0012) is the send code (0x001F0011) plus one, even though it is
	 * declared first.
	 */
	public static final int COMMAND_REPLY_SCALE_DATA  = 0x001f0012;
	public static final int COMMAND_SEND_SCALE_DATA = 0x001f0011;

	// MVCMD_MV_  : Multi Vision Command ... MVCMD_NO_  : Multi Nova Command
	public static final int MVCMD_SYNC_CHECK = 1;
	/**
	 * MVCMD values are small sub-command ids, not full 32-bit codes. They fall in bands: 1-3 sync,
	 * 16-27 slide and video, 32-48 status and scroll, 64-69 NO device, and 128-130 SNS.
	 */
	public static final int MVCMD_SYNC_REPLY = 2;
	public static final int MVCMD_SYNC_APPLY = 3;
	
	public static final int MVCMD_SLIDE_STARTED = 16;
	public static final int MVCMD_SLIDE_LOAD_NEXT = 17;
	public static final int MVCMD_SLIDE_DO_PRE_ANI = 18;
	public static final int MVCMD_SLIDE_BUILD_CLOSE_NEW = 19;
	public static final int MVCMD_SLIDE_DO_SLIDE_ANI = 20;
	public static final int MVCMD_SLIDE_DO_POST_ANI = 21;
	public static final int MVCMD_PLAY_MV_VIDEO_FILE = 22;
	public static final int MVCMD_RESUME_MV_VIDEO_FILE = 23;
	public static final int MVCMD_MV_VIDEO_SEEK = 24;
	public static final int MVCMD_MV_TRAVERSE_CAR_ANI = 25;
	public static final int MVCMD_MV_SCREEN_ON_OFF = 27;
	
	
	public static final int MVCMD_SLIDE_STATUS_REPLY = 32;
	public static final int MVCMD_SLIDE_SLAVE_STATUS = 33;
	public static final int MVCMD_SLAVE_SCROLL_ANI = 48;
	
	
	/**
	 * The NO device-info band starts at 64, apart from the multi-vision bands below it.
	 */
	public static final int MVCMD_NO_DEVICE_INFO = 64;
	public static final int MVCMD_NO_DEVICE_INFO_APPLY = 65;
	public static final int MVCMD_NO_DEVICE_INFO_APPLY_ACK = 66;
	public static final int MVCMD_NO_DEVICE_INFO_APPLY_NET_ONLY = 67;
	
	public static final int MVCMD_NO_DEVICE_REQUEST_DEV_INFO_DOWNLOAD = 68;
	public static final int MVCMD_NO_DEVICE_REPLY_DEV_INFO_DOWNLOAD   = 69;
	
	
	
	
	/**
	 * SNS sub-commands start at 128.
	 */
	public static final int MVCMD_SNS_STARTED = 128;
	public static final int MVCMD_SNS_LOAD_NEXT = 129;
	public static final int MVCMD_SNS_DATA = 130;
	

	// command discriminator
	// 3 words... frame structure 
	public static byte[] makeCommand(int cmd, int size) {
		// The buffer is exactly 12 bytes, and three 4-byte puts fill it: FOURCC at offset 0, cmd
		// at 4 and size at 8. For example, makeCommand(COMMAND_REQUEST_VERSION, 0) writes FOURCC,
		// then 0x00010001, then 0, with byte order set by intToByteArray.
		ByteBuffer buffer = ByteBuffer.allocate(COMMAND_LENGTH);
		
		// put(array, 0, 4) copies the first four bytes of the converted array, so intToByteArray
		// must return at least four bytes or this throws IndexOutOfBoundsException.
		buffer.put(YouFrameUtils.intToByteArray(FOURCC),0,4);
		buffer.put(YouFrameUtils.intToByteArray(cmd),0,4);
		buffer.put(YouFrameUtils.intToByteArray(size),0,4);
		// array() returns the whole backing array whatever the position, so no flip is needed;
		// every byte has been written.
		return buffer.array();
	}
	// header frame structure 
	// fourcc, main command, sub command, content id, file id, data type, data length, dir id
	public static byte[] makeCommand
	(int mainCmdID
	, int subCmdID
	, String content_id
	, short file_id
	, short data_type
	, short data_length
	, int dir_id){

		// The eight puts fill the 36 bytes exactly, at offsets fourcc 0, main 4, sub 8, content id
		// 12-25, file id 26, data type 28, data length 30 and dir id 32-35.
		ByteBuffer buffer = ByteBuffer.allocate(36); // 4+4+4+14+2+2+2+4 bytes
		
		buffer.put(YouFrameUtils.intToByteArray(FOURCC),0,4);
		buffer.put(YouFrameUtils.intToByteArray(mainCmdID),0,4);
		buffer.put(YouFrameUtils.intToByteArray(subCmdID),0,4);
		// getBytes() uses the platform default charset. The id must encode to at least 14 bytes,
		// or put throws IndexOutOfBoundsException; bytes past the 14th are dropped, and a null id
		// throws NullPointerException.
		buffer.put(content_id.getBytes(),0,14);
		buffer.put(YouFrameUtils.shortToByteArray(file_id),0,2);
		buffer.put(YouFrameUtils.shortToByteArray(data_type),0,2);
		buffer.put(YouFrameUtils.intToByteArray(data_length),0,2);
		// This put ends at byte 36 and fills the buffer; adding a field without enlarging the
		// allocation would throw BufferOverflowException.
		buffer.put(YouFrameUtils.intToByteArray(dir_id),0,4);
		
		return buffer.array();
	}
	
	// command discriminator
	// 3 words... frame structure of multi-vision 
	public static byte[] makeMvCommand(int cmd, int size) {
		// Same 12-byte layout as makeCommand, but the first word is FOURCC_MV, which marks the
		// frame as multi-vision.
		ByteBuffer buffer = ByteBuffer.allocate(COMMAND_LENGTH);
		
		buffer.put(YouFrameUtils.intToByteArray(FOURCC_MV),0,4);
		buffer.put(YouFrameUtils.intToByteArray(cmd),0,4);
		buffer.put(YouFrameUtils.intToByteArray(size),0,4);
		return buffer.array();
	}
	// header frame structure of multi-vision 
	// fourcc, main command, sub command, content id, file id, data type, data length, dir id
	public static byte[] makeMvCommand
	(int mainCmdID
	, int subCmdID
	, String content_id
	, short file_id
	, short data_type
	, short data_length
	, int dir_id){

		// Same offsets as the base header frame. A field change here should be mirrored in the
		// other two header builders so that all three families keep one layout.
		ByteBuffer buffer = ByteBuffer.allocate(36); // 4+4+4+14+2+2+2+4 bytes
		
		buffer.put(YouFrameUtils.intToByteArray(FOURCC_MV),0,4);
		buffer.put(YouFrameUtils.intToByteArray(mainCmdID),0,4);
		buffer.put(YouFrameUtils.intToByteArray(subCmdID),0,4);
		// The same rule as the base header holds: content_id must give at least 14 bytes in the
		// default charset.
		buffer.put(content_id.getBytes(),0,14);
		buffer.put(YouFrameUtils.shortToByteArray(file_id),0,2);
		buffer.put(YouFrameUtils.shortToByteArray(data_type),0,2);
		buffer.put(YouFrameUtils.intToByteArray(data_length),0,2);
		buffer.put(YouFrameUtils.intToByteArray(dir_id),0,4);
		
		return buffer.array();
	}
	
	// command discriminator
	// 3 words... frame structure of multi-nova 
	public static byte[] makeNoCommand(int cmd, int size) {
		// Short frame for the multi-nova family; only the FourCC (FOURCC_NO) differs from
		// makeCommand.
		ByteBuffer buffer = ByteBuffer.allocate(COMMAND_LENGTH);
		
		buffer.put(YouFrameUtils.intToByteArray(FOURCC_NO),0,4);
		buffer.put(YouFrameUtils.intToByteArray(cmd),0,4);
		buffer.put(YouFrameUtils.intToByteArray(size),0,4);
		return buffer.array();
	}
	// header frame structure of multi-nova 
	// fourcc, main command, sub command, content id, file id, data type, data length, dir id
	public static byte[] makeNoCommand
	(int mainCmdID
	, int subCmdID
	, String content_id
	, short file_id
	, short data_type
	, short data_length
	, int dir_id){

		// Header frame for the multi-nova family: 36 bytes, same offsets as the other two, led by
		// FOURCC_NO.
		ByteBuffer buffer = ByteBuffer.allocate(36); // 4+4+4+14+2+2+2+4 bytes
		
		buffer.put(YouFrameUtils.intToByteArray(FOURCC_NO),0,4);
		buffer.put(YouFrameUtils.intToByteArray(mainCmdID),0,4);
		buffer.put(YouFrameUtils.intToByteArray(subCmdID),0,4);
		// Needs at least 14 bytes from content_id, as in the other header builders.
		buffer.put(content_id.getBytes(),0,14);
		buffer.put(YouFrameUtils.shortToByteArray(file_id),0,2);
		buffer.put(YouFrameUtils.shortToByteArray(data_type),0,2);
		buffer.put(YouFrameUtils.intToByteArray(data_length),0,2);
		buffer.put(YouFrameUtils.intToByteArray(dir_id),0,4);
		
		return buffer.array();
	}
}
