/*
 * Holds one mutable float, starting at 1, read and replaced through its getter and setter.
 */
package com.zalvevik.TweenAccessors;

public class Value {
    private float val;

    public Value(){
        val = 1;
    }
    public float getValue(){
        return val;
    }
    public void setValue(float newValue){
        val = newValue;
    }
}
