/*
 * Serializable result holding an int count and a list of plain strings.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;
import java.util.List;

public class SignInRecordData implements Serializable {

	public int count;// 94
	public List<String> list;

}
