package cn.oblevio.component.util;

/**
 * A character's index in chars is its 6-bit Base64 value: 'A' is 0 and '/' is 63.
 */
class Base64Alphabet {
   //Chars of the standard Base64 alphabet
   static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

   //The pad character
   static char pad = '=';
}
