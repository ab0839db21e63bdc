package com.smart.videorender;

/**
 * Renderer of the hardware-decode path, which takes the frames on a local tcp port. This build
 * decodes in software only (SoftwareRenderer) and nothing starts this path, so it draws nothing.
 */
public class TcpFrameReceiver extends FrameRenderer {
    private final int port;
    private RenderHost host;

    public TcpFrameReceiver(int port) {
        this.port = port;
    }

    /**
     * Only stores the host.
     */
    public void setHost(RenderHost host) {
        this.host = host;
    }

    @Override
    public void drawFrame() {
    }

    @Override
    public void release() {
        // Drops the host; the port stays, so a new host can be set later.
        host = null;
    }
}
