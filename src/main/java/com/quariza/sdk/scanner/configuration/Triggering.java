/*
 * Gives each of three trigger modes a distinct power-of-two int, read through toInt.
 */
package com.quariza.sdk.scanner.configuration;

 public enum Triggering {
	PULSE(2) ,
	CONTINUOUS(4),
	HOST(8);

	private final int value;

	private Triggering(int value){
		this.value = value;
	}

	public int toInt(){
		return value;
	}
}
