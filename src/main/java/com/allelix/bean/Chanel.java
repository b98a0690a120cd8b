package com.allelix.bean;

/**
 * One row of the local channel tables (science, major or user): id and name.
 */
public class Chanel {
	private int id;
	private String name;

	public Chanel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
