package com.zaldetra.install.ui.swing.gutter.painter;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The shape painter draws its shape inside the rectangle it is given.
 */
public class GutterMarkerShapePainterTest {

    @Test
    public void paintsTheShapeAtTheRectanglePosition() {
        GutterMarkerShapePainter painter = new GutterMarkerShapePainter();
        painter.setShape(new Rectangle(0, 0, 4, 4));
        painter.setFillColor(Color.RED);
        painter.setStrokeColor(Color.RED);
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        painter.paintGutterMarker(g, null, new Rectangle(10, 10, 4, 4));
        g.dispose();

        assertEquals(Color.RED.getRGB(), image.getRGB(12, 12));
        assertEquals(Color.BLACK.getRGB(), image.getRGB(2, 2));
    }
}
