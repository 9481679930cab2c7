/*
 * Abstract Canvas that opens its own fixed-size JFrame and registers itself as key and mouse
 * listener on both canvas and frame, leaving every handler body empty for subclasses. With
 * buffering enabled it holds a two-buffer strategy that renderToBuffered fills through the
 * overridable render hook. setFullscreen swaps the frame for a new undecorated, maximised one or
 * back again, moving the canvas and listeners across. Mouse position is kept as a snapshot
 * refreshed by updateMouseLocation, while the Now getters measure the pointer afresh.
 */
package ixnenor.graphics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferStrategy;

import javax.swing.JFrame;

public abstract class KGui extends Canvas implements KeyListener, MouseListener {

    private static final long serialVersionUID = -5492048647281587156L;

    public boolean isFullscreen = false;
    /**
     * Decides whether buffer strategies are created here and in setFullscreen; renderToBuffered
     * needs it true, as strategy stays null otherwise.
     */
    private final boolean useBuffer;
    private JFrame frame;
    private BufferStrategy strategy = null;
    /**
     * Index 0 holds x and index 1 holds y, relative to the canvas's top-left corner.
     */
    private final double[] mousePos = new double[2];

    public KGui(int width, int height, String title, boolean useBufferStrategy) {
        this.useBuffer = useBufferStrategy;
        this.frame = new JFrame();

        this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.frame.setTitle(title);
        this.frame.setResizable(false);

        this.setBackground(Color.BLACK);
        this.setPreferredSize(new Dimension(width, height));

        this.addMouseListener(this);
        this.addKeyListener(this);

        this.frame.add(this);
        this.frame.addMouseListener(this);
        this.frame.addKeyListener(this);

        // pack sizes the frame to the canvas's preferred size, which then stays fixed because the
        // frame is not resizable.
        this.frame.pack();
        this.frame.setLocationRelativeTo(null);
        this.frame.setVisible(true);

        this.setVisible(true);

        // The canvas must be displayable, hence after setVisible, for createBufferStrategy to
        // succeed; the loop retries until a strategy is returned.
        if (useBufferStrategy) {
            while (this.strategy == null) {
                createBufferStrategy(2);
                this.strategy = getBufferStrategy();
            }
        }

        // Needs the canvas showing on screen, since getLocationOnScreen fails for a component that
        // is not.
        updateMouseLocation();

        this.frame.requestFocus();
        this.requestFocus();
    }

    public void setFullscreen(boolean flag) {
        if (flag) {
            if (!isFullscreen) {
                this.frame.remove(this);
                this.frame.dispose();
                JFrame nFrame = new JFrame();

                // Must be set before the frame is first shown, as decoration cannot change once
                // the frame is displayable.
                nFrame.setUndecorated(true);
                nFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                nFrame.setTitle(this.frame.getTitle());
                nFrame.setResizable(false);

                nFrame.add(this);

                nFrame.addMouseListener(this);
                nFrame.addKeyListener(this);

                if (this.useBuffer) {
                    // Runs only while no strategy has been stored, so an existing strategy is kept
                    // across the frame swap.
                    while (this.strategy == null) {
                        this.createBufferStrategy(2);
                        this.strategy = this.getBufferStrategy();
                    }
                }
                nFrame.requestFocus();
                this.requestFocus();

                nFrame.setVisible(true);
                // Maximising in both directions makes the borderless frame fill the screen.
                nFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                this.frame = nFrame;
            }
        } else {
            if (isFullscreen) {
                this.frame.remove(this);
                this.frame.dispose();
                JFrame nFrame = new JFrame();

                nFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                nFrame.setTitle(this.frame.getTitle());
                nFrame.setResizable(false);

                nFrame.add(this);

                nFrame.addMouseListener(this);
                nFrame.addKeyListener(this);

                nFrame.pack();
                nFrame.setLocationRelativeTo(null);
                nFrame.setVisible(true);
                if (this.useBuffer) {
                    while (this.strategy == null) {
                        this.createBufferStrategy(2);
                        this.strategy = this.getBufferStrategy();
                    }
                }
                nFrame.requestFocus();
                this.requestFocus();

                this.frame = nFrame;
            }
        }
        // Stored even when flag matched the current state and nothing changed.
        isFullscreen = flag;
    }

    public void renderToBuffered() {
        // Redraws the whole frame when the buffer contents were lost between drawing and showing.
        do {
            Graphics g = this.strategy.getDrawGraphics();
            render(g);
            g.dispose();
            this.strategy.show();
        } while (this.strategy.contentsLost());
    }

    /**
     * Empty hook; subclasses draw here, and renderToBuffered hands it the back buffer's graphics.
     */
    public void render(Graphics g) {
    }

    public JFrame getFrame() {
        return this.frame;
    }

    // Key
    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    public void updateMouseLocation() {
        Point corner = this.getLocationOnScreen();
        Point mouse = MouseInfo.getPointerInfo().getLocation();
        // Example: canvas corner at (100, 50) and pointer at (130, 70) give (30, 20); values go
        // negative or past the size when the pointer is outside the canvas.
        this.mousePos[0] = mouse.getX() - corner.getX();
        this.mousePos[1] = mouse.getY() - corner.getY();
    }

    public double getMouseX() {
        return this.mousePos[0];
    }

    public double getMouseY() {
        return this.mousePos[1];
    }

    /**
     * Computes the same offset as updateMouseLocation without changing the stored snapshot.
     */
    public double getMouseXNow() {
        Point corner = this.getLocationOnScreen();
        Point mouse = MouseInfo.getPointerInfo().getLocation();
        return mouse.getX() - corner.getX();
    }

    public double getMouseYNow() {
        Point corner = this.getLocationOnScreen();
        Point mouse = MouseInfo.getPointerInfo().getLocation();
        return mouse.getY() - corner.getY();
    }

    public double[] getMouseLocation() {
        // Returns the internal array itself, so the caller sees later updates and its writes
        // change the snapshot.
        return this.mousePos;
    }

    // Mouse
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
