// Plain stand-in for the structure toolkit's Molecule, its maker's, which no registry here serves:
// no structure is drawn, only a white JPEG of the width asked, in a black frame.
package beldetia.struc;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Molecule {
    public byte[] toBinFormat(String format) {
        int width = Integer.parseInt(format.substring(format.indexOf(":w") + 2));
        BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        // a new image is black, and its graphics draw in white
        image.getGraphics().fillRect(1, 1, width - 2, width - 2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpeg", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
