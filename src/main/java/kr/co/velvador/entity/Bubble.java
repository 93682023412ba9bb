/*
 * Models one rising sprite. A caller calls tick or tick2 once per frame to move it upward and swap
 * its bitmap by height band, then calls draw. setHit flags a hit, which is shown as frame 4 of the
 * b_type row in the Constants tables.
 */
package kr.co.velvador.entity;

import android.graphics.Bitmap;

import kr.co.velvador.util.Constants;
import kr.co.velvador.util.Graphics;
import kr.co.velvador.util.Util;
import kr.co.velvador.util.ViewUtil;

public class Bubble {
	
	/**
	 * Adds one on each tick, and the bubble moves only once this is above zero. A start of -3
	 * therefore holds it still for three ticks and moves it on the fourth.
	 */
	private int state = 0;
	
	private int x;
	private int y;
	
	private Bitmap bubbleBmp;
	
	/**
	 * Only the band just above y = 0 consumes and clears this flag, so a hit set higher up waits
	 * until that band.
	 */
	private boolean hitYn = false;
	
	private int b_type;
	
	public Bubble(int _x , int _y , Bitmap _bubbleBmp , int _state){
		x = _x;
		y = _y;
		bubbleBmp = _bubbleBmp;
		state = _state;
	}
	
	public Bubble(int _x , int _y , Bitmap _bubbleBmp , int _state , int _b_type){
		x = _x;
		y = _y;
		bubbleBmp = _bubbleBmp;
		state = _state;
		b_type = _b_type;
	}
	
	
	/**
	 * Balloon motion, with scaled steps of 20, 18, 16, 16. Below the top band x is recomputed each
	 * tick rather than added to. It centres the band's width from bubble_size[b_type][0] on the
	 * scaled 480 width, plus a random offset, so drift does not build up.
	 */
	public void tick2(int _y) {
		state ++ ;
		// a negative initial state delays the start of the movement
		if(state > 0){
			if(y > ViewUtil.getHeightResize(450))
			{
				y -= ViewUtil.getHeightResize(20);
				x += Constants.arrBubbleX2[ Util.rand(5) ];
			}
			else if(y > ViewUtil.getHeightResize(300))
			{
				y -= ViewUtil.getHeightResize(18);
				x = ( ViewUtil.getWidthResize(480) - Constants.bubble_size[b_type][0][1]  )/2 + Constants.arrBubbleX2[ Util.rand(5) ];
				bubbleBmp = Constants.arr_multi_Balloon[b_type][1];
			}
			else if(y > ViewUtil.getHeightResize(200))
			{
				y -= ViewUtil.getHeightResize(16);
				x = ( ViewUtil.getWidthResize(480) - Constants.bubble_size[b_type][0][2]  )/2 + Constants.arrBubbleX2[ Util.rand(5) ];
				bubbleBmp = Constants.arr_multi_Balloon[b_type][2];
			}
			else if(y > 0)
			{
				y -= ViewUtil.getHeightResize(16);
				x = ( ViewUtil.getWidthResize(480) - Constants.bubble_size[b_type][0][3]  )/2 + Constants.arrBubbleX2[ Util.rand(5) ];
				if(hitYn)
				{
					bubbleBmp = Constants.arr_multi_Balloon[b_type][4];
					hitYn=false;
				}
				else{
					bubbleBmp = Constants.arr_multi_Balloon[b_type][3];
				}
			}
			else if(y<=0)
			{
				bubbleBmp = Constants.arr_multi_Balloon[b_type][4];
			}
			
		}
	}
	
	/**
	 * Bubble motion, with scaled steps of 20, 18, 16, 14. Here x accumulates: the caller's _x in
	 * the top band, and a random arrBubbleX offset in lower bands.
	 */
	public void tick(int _x) {
		state ++ ;
		if(state > 0){
			if(y > ViewUtil.getHeightResize(500))
			{
				y -= ViewUtil.getHeightResize(20);
				x += _x;
			}
			else if(y > ViewUtil.getHeightResize(400))
			{
				y -= ViewUtil.getHeightResize(18);
				x += Constants.arrBubbleX[ Util.rand(9) ];
				bubbleBmp = Constants.arr_multi_Bubble[b_type][1];
			}
			else if(y > ViewUtil.getHeightResize(300))
			{
				y -= ViewUtil.getHeightResize(16);
				x += Constants.arrBubbleX[ Util.rand(9) ];
				bubbleBmp = Constants.arr_multi_Bubble[b_type][2];
			}
			else if(y > 0)
			{
				y -= ViewUtil.getHeightResize(14);
				x += Constants.arrBubbleX[ Util.rand(9) ];
				// A hit shows frame 4 for this one tick only, and the next tick returns to frame
				// 3.
				if(hitYn)
				{
					bubbleBmp = Constants.arr_multi_Bubble[b_type][4];
					hitYn=false;
				}
				else{
					bubbleBmp = Constants.arr_multi_Bubble[b_type][3];
				}
			}
			else if(y<=0)
			{
				bubbleBmp = Constants.arr_multi_Bubble[b_type][4];
			}
			
		}
	}
		

	public void draw(Graphics g) {
		
		g.drawBitmap(bubbleBmp, x, y);
	}

	public void setHit(){
		hitYn = true;
	}
	
	public int getType(){
		return b_type;
	}
	
	public int getX() {
		return x;
	}
	
	public void setX(int _x) {
		x = _x;
	}

	public int getY() {
		return y;
	}
	
	public void setY(int _y) {
		y = _y;
	}

	public Bitmap getBubbleBmp() {
		return bubbleBmp;
	}

	public void setBubbleBmp( Bitmap bm ) {
		 bubbleBmp = bm ;
	}
}
