/*
 * Pairs a position with a BlockData target. execute clears that target, so setTarget must be
 * called before execute.
 */
package com.renvilia.reader.txcf.model;

public class ListEntry{

	public ListEntry(){
		
	}
	private BlockData target;
	
	public void execute(){
		target.clear();
	}
	public void setPosition(int position){
		this.position = position;
	}
	public void setTarget(BlockData target){
		this.target = target;
	}
	public int getPosition(){
		return this.position;
	}
	public BlockData getTarget(){
		return this.target;
	}
	private int position;
}
