import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import ixnenor.files.FileManager;
import ixnenor.graphics.KGui;
import ixnenor.graphics.PixelImage;
import ixnenor.threads.PrecisionTimer;
import ixnenor.threads.Threads;
import ixnenor.threads.TimerExecutable;
import ixnenor.utilities.KLogger;
import ixnenor.utilities.StaticRandom;

/**
 * The library's short example: a window that shows a pixel image into which a timer draws random
 * lines. After a few seconds the image is saved as example.png in the working directory.
 */
public class Example extends KGui {

	private static final long serialVersionUID = 1L;

	private final PixelImage image;

	public Example(PixelImage image) {
		super(image.width, image.height, "ixnenor example", true);
		this.image = image;
	}

	@Override
	public void render(Graphics g) {
		g.drawImage(image.getImage(), 0, 0, null);
	}

	public static void main(String[] args) throws IOException {
		KLogger logger = new KLogger();
		final PixelImage image = new PixelImage(400, 300, BufferedImage.TYPE_INT_RGB);
		final Example gui = new Example(image);

		PrecisionTimer timer = new PrecisionTimer("lines", 30);
		// The timer calls this executable 30 times a second; onActivation runs once before the
		// first run.
		timer.addExecutable(new TimerExecutable("draw") {

			@Override
			public void onActivation() {
				// The canvas starts black before any line is drawn.
				image.clear(0x000000);
			}

			@Override
			public void run() {
				// nextInt includes both bounds, so each end stays on 0..399 by 0..299.
				image.drawLine(StaticRandom.nextInt(0, image.width - 1), StaticRandom.nextInt(0, image.height - 1),
						StaticRandom.nextInt(0, image.width - 1), StaticRandom.nextInt(0, image.height - 1),
						StaticRandom.nextInt(0, 0xFFFFFF), true);
				// Pushes the new line to the window on every tick.
				gui.renderToBuffered();
			}

			@Override
			public void onDeactivation() {
			}
		});
		timer.start();
		logger.logI("Drawing random lines for 3 seconds");
		// At 30 updates a second, 3000 ms give about 90 lines.
		Threads.sleep(3000);
		// The timer is stopped before saving, so nothing draws into the image while it is written.
		timer.stop();

		image.saveToFile(FileManager.USER_DIR, "example", PixelImage.TYPE_PNG, true);
		logger.logI("Saved the image to " + FileManager.USER_DIR + FileManager.USER_FILE_SEPERATOR + "example.png");
		// The open window would otherwise keep the program running.
		System.exit(0);
	}
}
