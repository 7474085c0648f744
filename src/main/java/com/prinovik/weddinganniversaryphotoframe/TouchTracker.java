/*
 * Keeps the latest and the one-before position of each touch pointer, indexed by pointer id, so
 * gesture code can ask for per-finger movement and for the vector between two fingers. update()
 * must be fed every MotionEvent in order, and each call shifts current into previous before
 * storing the new position. Pointer ids must be below the maxTouchPoint given at construction,
 * because they index fixed-size arrays.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.view.MotionEvent;

public class TouchTracker {

	private final Vector2D[] previousPoints;
	private final Vector2D[] currentPoints;
	private final int maxPointers;
	
	public TouchTracker(int maxTouchPoint){
		maxPointers = maxTouchPoint;
		currentPoints = new Vector2D[maxPointers];
		previousPoints = new Vector2D[maxPointers];
	}
	
	/**
	 * Returns point2 minus point1. Nulls throw, so callers must check isActive for both ids.
	 */
	private static Vector2D difference(Vector2D point1, Vector2D point2){
		if(point1 == null || point2 == null)
			throw new RuntimeException("can't do this on nulls");
		return Vector2D.subtract(point2, point1);
	}
	
	public Vector2D currentPoint(int pointerId){
		// An inactive pointer yields a new zero vector. An active one returns the stored object
		// itself, so changing the returned vector changes the tracker.
		return currentPoints[pointerId]!=null?currentPoints[pointerId]:new Vector2D();
	}
	
	public int pointCount(){
		int pointerCount = 0;
		for(Vector2D point:currentPoints){
			if(point != null)
				pointerCount++;
		}
		return pointerCount;
	}
	
	public Vector2D previousPoint(int pointerId){
		return previousPoints[pointerId]!=null?previousPoints[pointerId]:new Vector2D();
	}
	
	public Vector2D vectorBetween(int pointerId1, int pointerId2){
		Vector2D point1,point2;
		// Uses previous points when both fingers have one, otherwise the current points; a finger
		// that has just been pressed has no previous point yet.
		if(previousPoints[pointerId1] != null && previousPoints[pointerId2] != null){
			point1 = previousPoints[pointerId1];
			point2 = previousPoints[pointerId2];
		}
		else{
			point1 = currentPoints[pointerId1];
			point2 = currentPoints[pointerId2];
		}
		
		return difference(point1,point2);
	}
	
	public Vector2D currentVector(int pointerId1, int pointerId2){
		return difference(currentPoints[pointerId1], currentPoints[pointerId2]);
	}
	
	public boolean isActive(int pointerId){
		return currentPoints[pointerId] != null;
	}
	
	public Vector2D movement(int pointerId){
		if(isActive(pointerId)){
			// On a pointer's first event there is no previous point, so movement comes out as
			// (0,0).
			Vector2D prevPoint = previousPoints[pointerId] != null?previousPoints[pointerId]:currentPoints[pointerId];
			return Vector2D.subtract(currentPoints[pointerId], prevPoint);
		}
		else
			return new Vector2D();
	}
	
	public void update(MotionEvent event){
		// ACTION_MASK keeps only the action code and drops the pointer index bits.
		int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
		
		switch(maskedAction){
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
				// The pointer index comes from the action's upper bits (0 for a plain ACTION_UP);
				// its slot is the id of the pointer at that index.
				int liftedId = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
				previousPoints[liftedId] = currentPoints[liftedId] = null;
			break;
		
		default:
			for(int index = 0; index < maxPointers; index++){
				if(index < event.getPointerCount()){
					int pointerId = event.getPointerId(index);
					Vector2D newPosition = new Vector2D(event.getX(index), event.getY(index));
					
					if(currentPoints[pointerId] == null)
						currentPoints[pointerId] = newPosition;
					else{
						// Previous is updated before the noise check. Example: with current at
						// (100,100) and a new position of (150,150), the distance is about 70.7,
						// which is not under 64, so current stays put and movement() reports (0,0)
						// for that event.
						if(previousPoints[pointerId] != null)
							previousPoints[pointerId].set(currentPoints[pointerId]);
						else
							previousPoints[pointerId] = new Vector2D(currentPoints[pointerId]);
						
						//filter out some noise spikes
						if(Vector2D.subtract(currentPoints[pointerId], newPosition).length() < 64)
							currentPoints[pointerId].set(newPosition);
					}
				}
				else if(event.findPointerIndex(index) < 0){
					// Slots at or past the event's pointer count are cleared, unless that id is
					// still down.
					currentPoints[index] = previousPoints[index] = null;
				}
			}
		}
	}
}
