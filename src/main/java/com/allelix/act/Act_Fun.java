package com.allelix.act;

/**
 * 交流圈 opened from the My page: the help post list with its own title bar.
 */
public class Act_Fun extends Act_Help {
}
