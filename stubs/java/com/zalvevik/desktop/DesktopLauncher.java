// Stand-in for the phone that hosts the game: a desktop window of 800x480 that runs the real
// MainGame, plus the text dialog the Android host shows for Gdx.input.getTextInput.
package com.zalvevik.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.zalvevik.hiddenattacks.MainGame;

import javax.swing.JOptionPane;

public class DesktopLauncher {

    /** Any argument starts the testing mode, which opens Level0 from local storage. */
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Gulel Craft");
        config.setWindowedMode(800, 480);
        new Lwjgl3Application(new MainGame(args.length > 0), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public void getTextInput(Input.TextInputListener listener, String title, String text, String hint, Input.OnscreenKeyboardType type) {
                        // Asked off the GL thread; the answer goes back to it like a phone's dialog.
                        new Thread(() -> {
                            String answer = (String) JOptionPane.showInputDialog(null, hint, title,
                                    JOptionPane.PLAIN_MESSAGE, null, null, text);
                            Gdx.app.postRunnable(() -> {
                                if (answer == null) listener.canceled();
                                else listener.input(answer);
                            });
                        }).start();
                    }
                };
            }
        };
    }
}
