/*
 * Callbacks through which parsed classroom messages reach the screen: role switches, interaction
 * changes, user joins and leaves, class end, and whiteboard start and stop.
 */
package com.dorvonia.view;

public interface ChatView {
    void switchRole(int uid, boolean isBroadcaster, boolean isMuteAudio, boolean isMuteVideo);

    void interActive(int uid, boolean isStart, boolean isMuteAudio, boolean isMuteVideo, boolean isBroadcaster, String teacherName);

    void joinClass(int uid);

    void leaveClass();

    void onUserQuit(int uid);

    void startWhiteBoard(String proportion);

    void stopWhiteBoard();
}
