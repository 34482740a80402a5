# Features of a JPEG crop: its 16x16 grey thumbnail, written to a file in the temp dir; gives "path>>>length" (None if no image)
import os
import uuid

from java import jclass

SIZE = 16


def main(jpeg):
    image = jclass("javax.imageio.ImageIO").read(jclass("java.io.ByteArrayInputStream")(jpeg))
    if image == None:  # a Java null is not None itself
        return None
    BufferedImage = jclass("java.awt.image.BufferedImage")
    thumbnail = BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY)
    graphics = thumbnail.createGraphics()
    RenderingHints = jclass("java.awt.RenderingHints")
    graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
    graphics.drawImage(image, 0, 0, SIZE, SIZE, None)
    graphics.dispose()
    raster = thumbnail.getRaster()
    vector = [raster.getSample(x, y, 0) for y in range(SIZE) for x in range(SIZE)]
    path = os.path.join(jclass("ru.brinefen.simple_ui.SimpleUtilites").get_temp_dir(), str(uuid.uuid4()) + ".db")
    with open(path, "w") as file:
        file.write(",".join(map(str, vector)))
    return path + ">>>" + str(len(vector))
