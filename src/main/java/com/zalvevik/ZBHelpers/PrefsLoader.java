/*
 * Reads and writes the game's saved state as keyed entries in a shared libGDX Preferences store:
 * scores, best run times, level progress, stars, replays, user identity and settings. prefs must
 * be assigned before any method runs; AssetLoader.load assigns it and then calls initialize. Most
 * setters flush at once, and several write only when the new value beats the stored one. The skip
 * time is kept both in the static skipTime field and in the store, and advancing the current level
 * resets it.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Preferences;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class PrefsLoader {

    /**
     * Upper bound that getCurrentLevel clamps stored levels to, and the value getTotalLevels
     * returns.
     */
    public static final int TOTAL_LEVELS = 999999999;
    public static Preferences prefs;
    public static long skipTime;
    public static boolean isLoggedIn ;
    public static String token, fbid,profile_url="";

    static{
        // Gives skipTime the class-load time until initialize replaces it with the stored value.
        skipTime = System.currentTimeMillis();
    }
    /**
     * Highscore methods
     */
    public static void setHighScore(String MapName,int newBestTime){
        // Overwrites the stored value unconditionally; the key is "highscore" followed by the map
        // name.
        prefs.putInteger("highscore"+MapName, newBestTime);
        prefs.flush();
    }

    //Returning 0 from below function will imply that we have not completed this level yet.
    public static int getHighScore(String MapName){
        return prefs.getInteger("highscore"+MapName, 0);
    }

    public static void saveRunTime(String mapName, float lastRunTime){
        // Keeps only the fastest time. With nothing stored, the default of 9999 means any shorter
        // run, say 42.5, is saved, and a later 50 is then ignored.
        if(lastRunTime < getRunTime(mapName)){
            prefs.putFloat("runtime"+mapName, lastRunTime);
            prefs.flush();
        }
    }

    public static float getRunTime(String mapName){
        return prefs.getFloat("runtime"+mapName, 9999f);
    }

    public static String getTime(String mapName){
        // Reads the same key as getRunTime, but defaults to 0 rather than 9999 when the map has no
        // saved time.
        return Constants.getTime(prefs.getFloat("runtime"+mapName, 0f));
    }

    public static void saveCurrentLevel(int currentLvl){
        // Only moves the level forward, and each advance also resets the skip time to now.
        if(currentLvl > getCurrentLevel()){
            setSkipTime();
            prefs.putInteger("currentLevel", currentLvl);
            prefs.flush();
        }
    }

    public static int getCurrentLevel(){
        // Returns level 1 when nothing is stored, and any value above TOTAL_LEVELS comes back as
        // TOTAL_LEVELS.
        int level= prefs.getInteger("currentLevel", 1);
        if (level>TOTAL_LEVELS){
            return TOTAL_LEVELS;
        }
        return level;

    }

    public static int getTotalSavedLevels(){
        // Returns 33 when nothing has been saved.
        return prefs.getInteger("totalLevels", 33);
    }
    public static void saveTotalSavedLevels(int totalLevels){
        prefs.putInteger("totalLevels", totalLevels);
        prefs.flush();
    }

    public static int getTotalLevels(){
        return TOTAL_LEVELS;
    }

    public static long getSkipTime(){
        // When no value is stored (read as -1), stores the current time first, so the second read
        // returns that time and its fallback default goes unused.
        if(prefs.getLong("skipTime", -1) == -1)
            setSkipTime();
        return prefs.getLong("skipTime", System.currentTimeMillis());
    }

    public static void setSkipTime(){

        skipTime = System.currentTimeMillis();
        prefs.putLong("skipTime", skipTime);
        prefs.flush();
    }

    public static String getMapsList(){
        return prefs.getString("mapsList", null);
    }
    public static void saveMapsList(String mapsList){

        prefs.putString("mapsList", mapsList);
        prefs.flush();
    }

    public static void saveMultiplier(int multiplier) {
        // Unlike the other setters here, nothing is flushed, so the value reaches storage only
        // with a later flush.
        prefs.putInteger("multiplier",multiplier);
    }

    public static int getMultiplier() {
        return prefs.getInteger("multiplier",1);
    }

    public static void saveLevelStars(String level, int stars){
        // Keeps the best rating only; because the default is -1, even 0 stars are stored the first
        // time.
        if(stars > getLevelStars(level)) {
        	prefs.putInteger("stars"+level, stars);
            prefs.flush();
        }
    }

    public static int getLevelStars(String level){
        return prefs.getInteger("stars"+level, -1);
    }

    public static void saveReplay(String level, String content){
        prefs.putString("replay"+level, content);
        prefs.flush();
    }
    public static HashMap<Float, Integer> getReplay(String level){
        // A level with no saved replay reads as "{}", which gives an empty map.
        String content = prefs.getString("replay"+level,"{}");
        Properties p=new Properties();
        try {
            // Strips the outer braces and turns each ", " separator into a newline so Properties
            // can read key=value lines; for example, "{1.5=3, 2.0=4}" gives entries 1.5→3 and
            // 2.0→4. Content shorter than two characters makes substring throw, and a key or value
            // that is not a number makes the parsing below throw.
            p.load(new StringReader(content.substring(1,content.length()-1).replace(", ","\n")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        HashMap<Float, Integer> replay = new HashMap<Float, Integer>();
        for(Map.Entry<Object,Object> entry:p.entrySet()){
            // Properties holds keys and values as strings
            replay.put(Float.parseFloat(entry.getKey().toString().trim()), Integer.parseInt(entry.getValue().toString().trim()));
        }
        return replay;
    }

    public static String getAccessToken(){
        return prefs.getString("token", "");
    }

    public static void updateAccessToken(String token){
        // Tokens of two characters or fewer are ignored and the old token is kept; a null token
        // throws.
        if(token.length()>2){
            prefs.putString("token", token);
            prefs.flush();
        }
    }

    public static String getFBId(){
        // Reads "userid", the key that saveUser writes the id under.
        return prefs.getString("userid", "");
    }

    public static void saveUserId(String userId){
        // Stored under "Email", which getUserId reads back with a null default.
        prefs.putString("Email", userId);
        prefs.flush();
    }

    public static String getUserId(){
        return prefs.getString("Email",null);
    }

    public static String getUserName(){
        // With no saved name, libGDX returns an empty string.
        return prefs.getString("username");
    }
    public static void setMapsWon(int value){
        prefs.putInteger("maps_won", value);
        prefs.flush();
    }

    public static int getMapsWon(){
        return prefs.getInteger("maps_won", 0);
    }

    public static void setAdsRemoved(){
        prefs.putBoolean("adsRemoved", true);
        prefs.flush();
    }

    public static boolean isAdsRemoved(){
        return prefs.getBoolean("adsRemoved", false);
    }

    public static void setfacebookRewarded (){
        prefs.putBoolean("FBReward", true);
        prefs.flush();
    }

    public static boolean isfacebookRewarded (){
        return prefs.getBoolean("FBReward", false);
    }

    public static void saveUser(String name, String Id, String token){
        // Name and id are flushed first; the token is then written by updateAccessToken, which may
        // skip it.
        prefs.putString("username", name);
        System.out.println("Saved User!!!!!!!!!!!!!!-->"+name);
        prefs.putString("userid", Id);

        prefs.flush();
        updateAccessToken(token);
    }

    public static int getGamesPlayed(){
        return prefs.getInteger("gamesPlayed", 0);
    }
    public static void setSound(boolean sound){
        prefs.putBoolean("sound", sound);
        prefs.flush();
    }

    public static boolean getSound(){
        return prefs.getBoolean("sound", true);
    }

    public static void setMusic(boolean music){
        prefs.putBoolean("music", music);
        prefs.flush();
    }

    public static boolean getMusic(){
        return prefs.getBoolean("music", true);
    }

    public static String getPayLoad(){
        String s = prefs.getString("pdata", "");
        // The first call creates a random number from 0 to 21314323 and stores it, so every later
        // call returns that same string.
        if( s.length() == 0 ){
            s = "" + new Random().nextInt(21314324);
            savePayLoad(s);
        }
        return s;
    }
    public static void savePayLoad(String pdata){
        prefs.putString("pdata",pdata);
        prefs.flush();
    }

    public static void initialize() {
        // Loads the stored skip time, first storing the current time if none exists.
        skipTime = getSkipTime();
    }
}
