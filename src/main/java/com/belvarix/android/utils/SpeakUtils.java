package com.belvarix.android.utils;

import android.speech.tts.TextToSpeech;

import java.util.Arrays;

public class SpeakUtils {
	
	/**
	 * Splits the text into pieces under 2000 bytes. QUEUE_ADD plays them in order, with utterance
	 * ids "0", "1", and so on.
	 */
	public static void speak(String speak, TextToSpeech speech) {
		byte[] bytes  = speak.getBytes() ;
		int i = 0 ;
        final int length = 2000 ;
        if (length >= bytes.length) {
        	speech.speak(speak, TextToSpeech.QUEUE_ADD, null, i + "") ;
        	return ;
        }
        while (length < bytes.length) {
        	String aStr = cutStr(bytes, length) ;
        	speech.speak(aStr, TextToSpeech.QUEUE_ADD, null, i+"") ;
        	bytes  = Arrays.copyOfRange(bytes, aStr.getBytes().length,bytes.length) ;
        	i++ ;
        }
        speech.speak(new String(bytes), TextToSpeech.QUEUE_ADD, null, i+"") ;
	}


	private static String cutStr(byte[] bytes, int length) {
		if (bytes == null || length < 1) return null ;
		if (length >= bytes.length) {
			return new String(bytes) ;
		}
		String aStr = new String(Arrays.copyOf(bytes, length)) ;
		// The last code point (both halves of a surrogate pair) is dropped so a multi-byte char
		// split by the byte cut moves whole into the next piece.
		aStr = aStr.substring(0, aStr.offsetByCodePoints(aStr.length(), -1)) ;
		return aStr ;
	}

	

}
