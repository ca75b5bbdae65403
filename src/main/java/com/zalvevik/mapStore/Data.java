/*
 * Holds one shared map's record and turns it into a difficulty score: the percent of tries not
 * won, so 3 wins in 12 tries gives 75.
 */
package com.zalvevik.mapStore;

public class Data {
    public String user_id="lax",fbid="",map_id="",data="";
    public int plays,wins,tries,won=0,likes,ratings,liked=0,disliked=0,dislikes,rating=0,p=0, comment=-1;
    public float average_rating;
    public String fb_name;
    public int all_wins;

    public int getDifficulty(){
        if(tries==0)return 0;
        // The int cast truncates, so 1 win in 3 tries gives 66. If all_wins exceeds tries, the
        // result is negative.
        return (int)(100-(float)all_wins/(float)tries*100);
    }

}
