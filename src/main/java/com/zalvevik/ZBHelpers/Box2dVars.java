package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Box2dVars {
	/**
	 * Pixels per meter: 100 px in the pixel arguments equals 1 Box2D unit.
	 */
	public static final float PPM = 100;
    
    /**
     * Single-bit values so they can be OR-ed together into category and mask filters.
     */
    public static final short BIT_PLAYER = 2;
    public static final short BIT_GROUND = 4;
	public static final short BIT_BALLOON=8;
    public static final short BIT_BULLET = 16;

	/**
	 * Takes pixel coordinates and an angle in degrees, and sets the body's position and angle in
	 * meters and radians. The origin starts at the top edge (originy + height).
	 */
	public static void rotateObject(Body object, float originx, float originy, float width, float height,float angle) {
		Vector2 origin = new Vector2(originx/PPM,(originy + height)/PPM);
		
		angle *= MathUtils.degreesToRadians; // degrees to radians
		
		// Half the diagonal. For 200x100 px this is sqrt(50000)/2, about 111.8 px, or 1.118 m.
		float radius =  (float)(Math.sqrt((width*width) + (height*height))/2)/PPM; //radius to rotate the center of the object to.
		
		double angleToOne =  Math.atan(height/width); //angle to the point, in radians - so that we can rotate from that point
		
		Vector2 newOrigin = origin.cpy().add((float)(radius * Math.cos(-angle + angleToOne)), (float)(radius * Math.sin(-angle + angleToOne))); //point after that angle rotation
		
		// body angle is the negated input angle
		float bodyAngle = -angle;
		// Shifted a quarter turn so the second offset runs perpendicular to the rotated width.
		angle += (float)Math.PI/2;
		
		// The point above lies half a height above the top edge, so a whole height down is the centre.
		float radius2 = height/PPM;
		
		newOrigin = newOrigin.add((float)(radius2 * Math.cos(angle)), (float)(-radius2 * Math.sin(angle))); //Finally. the centre, the body's origin.
		
		object.setTransform(newOrigin, bodyAngle);
	}
	
	/**
	 * Moves only the angle. The body stays at its current world center.
	 */
	public static void rotateOnly(Body object, float originx, float originy, float width, float height,float angle) {
		Vector2 origin = new Vector2(originx/PPM,(originy + height)/PPM);
		
		angle *= MathUtils.degreesToRadians; // degrees to radians
		
		float radius =  (float)(Math.sqrt((width*width) + (height*height))/2)/PPM; //radius to rotate the center of the object to.
		
		double angleToOne =  Math.tanh(height/width)*MathUtils.degreesToRadians; //angle to the point - so that we can rotate from that point
		
		Vector2 newOrigin = origin.cpy().add((float)(radius * Math.cos(-angle + angleToOne)), (float)(radius * Math.sin(-angle + angleToOne))); //point after that angle rotation
		
		// body angle is the negated input angle
		float bodyAngle = -angle;
		angle += (float)Math.PI/2;
		
		float radius2 = (height/PPM/2)*1;
		
		newOrigin = newOrigin.add((float)(radius2 * Math.cos(angle)), (float)(-radius2 * Math.sin(angle))); //Finally. the lower left origin position.

		object.setTransform(object.getWorldCenter(), bodyAngle);
	}
}
