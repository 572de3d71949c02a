/*
 * Empty serializable base type extended by the login, payment and update response beans.
 */
package com.melridor.sdk.bean;

import java.io.Serializable;

public class MelridorIResponse implements Serializable {
}
