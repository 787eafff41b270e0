/*
 * Static helpers that copy values between char arrays, byte arrays and arrays of StructElement.
 * Each two-array overload copies only the shorter length and hands it to a three-argument overload
 * that loops over the first min indices. The offset overloads stop when the source runs out.
 * arraySwitch builds new elements rather than writing into existing ones. Subclasses must supply
 * init().
 */
package com.zalmevik.hitv.hicloud.util;

/**
 * 同C里面的结构型一样，利用数组保存类型的数据结构
 */
public abstract class Struct {

	/**
	 * The shorter length is used, so with src of length 5 and dest of length 3 only indices 0 to 2
	 * are written.
	 */
	public static void arrayCopy(char[] src, StructElement dest[]) {
		int min = Math.min(src.length, dest.length);
		arrayCopy(src, dest, min);
	}

	/**
	 * Every dest element up to min must already exist, since setChar is called on it; min larger
	 * than either array throws ArrayIndexOutOfBoundsException.
	 */
	public static void arrayCopy(char[] src, StructElement dest[], int min) {
		for (int i = 0; i < min; i++) {
			dest[i].setChar(src[i]);
		}
	}

	public static void arrayCopy(byte[] src, StructElement dest[]) {

		int min = Math.min(src.length, dest.length);
		arrayCopy(src, dest, min);
	}

	/**
	 * Like the char version, every dest element up to min must be non-null.
	 */
	public static void arrayCopy(byte[] src, StructElement dest[], int min) {
		for (int i = 0; i < min; i++) {
			dest[i].setByte(src[i]);
		}
	}

	public static void arrayCopy(char[] src, char[] dest) {
		int min = Math.min(src.length, dest.length);
		arrayCopy(src, dest, min);
	}

	public static void arrayCopy(char[] src, char[] dest, int min) {
		for (int i = 0; i < min; i++) {
			dest[i] = src[i];
		}
	}

	// copies from the element array (first argument) into the byte array
	public static void arrayCopy(StructElement[] dest, byte[] src) {
		// Despite the names, dest is read and src is written here.
		int min = Math.min(dest.length, src.length);
		arrayCopy(dest, src, min);
	}

	public static void arrayCopy(StructElement[] dest, byte[] src, int min) {
		for (int i = 0; i < min; i++) {
			// Only the first byte returned by getBytes() is kept for each element.
			src[i] = dest[i].getBytes()[0];
		}
	}

	// copies from the element array (first argument) into the char array
	public static void arrayCopy(StructElement[] dest, char[] src) {
		int min = Math.min(dest.length, src.length);
		arrayCopy(dest, src, min);
	}

	public static void arrayCopy(StructElement[] dest, char[] src, int min) {
		for (int i = 0; i < min; i++) {
			// getValue() is narrowed to char, keeping only its low 16 bits.
			src[i] = (char) dest[i].getValue();
		}
	}

	public static void arraySwitch(byte[] dest, StructElement[] src) {
		int min = Math.min(dest.length, src.length);
		arraySwitch(dest, src, min);
	}

	// fills the element array with new elements built from the bytes, the rest with empty elements
	public static void arraySwitch(byte[] dest, StructElement[] src, int min) {
		// Unlike arrayCopy, this replaces the array slots with new objects, so the element array
		// may start out holding nulls.
		for (int i = 0; i < min; i++) {
			src[i] = new StructElement(dest[i]);
		}
		// The tail past min is filled with empty elements: bytes of length 2 and an element array
		// of length 4 give two built elements and two from the no-argument constructor.
		for (int i = min; i < src.length; i++) {
			src[i] = new StructElement();
		}
	}

	protected abstract void init();

	public static void arrayCopy(char[] source, int srcStart, byte[] dest,
			int desStart, int copyLen) {
		// Only the source bound is checked. With srcStart 3, copyLen 5 and source length 5, two
		// values are copied, but a dest too short for desStart plus the copied count still throws.
		for (int i = 0; i < copyLen; i++) {
			if (srcStart + i >= source.length) {
				break;
			}
			// The (byte) cast keeps only the low 8 bits of each char.
			dest[desStart + i] = (byte) source[srcStart + i];
		}
	}

	public static void arrayCopy(byte[] source, int srcStart, char[] dest,
			int desStart, int copyLen) {
		for (int i = 0; i < copyLen; i++) {
			if (srcStart + i >= source.length) {
				break;
			}
			dest[desStart + i] = (char) source[srcStart + i];
		}
	}

	public static void arrayCopy(byte[] source, int srcStart, byte[] dest,
			int desStart, int copyLen) {
		for (int i = 0; i < copyLen; i++) {
			if (srcStart + i >= source.length) {
				break;
			}
			dest[desStart + i] = source[srcStart + i];
		}
	}

	public static void arrayCopy(StructElement[] source, int srcStart,
			byte[] dest, int desStart, int copyLen) {
		for (int i = 0; i < copyLen; i++) {
			if (srcStart + i >= source.length) {
				break;
			}
			// getValue() is narrowed to byte, keeping its low 8 bits.
			dest[desStart + i] = (byte) source[srcStart + i].getValue();
		}
	}

	public static void arrayCopy(byte[] source, int srcStart,
			StructElement[] dest, int desStart, int copyLen) {
		for (int i = 0; i < copyLen; i++) {
			if (srcStart + i >= source.length) {
				break;
			}
			// As with the other element writes, each targeted dest element must already exist.
			dest[desStart + i].setByte(source[srcStart + i]);
		}
	}
}
