/*
 * Builds a dialog owned by the given frame: a padded panel with the product label in its centre
 * and a button row below it, sized once by pack, with the OK button's click routed to a handler
 * that disposes the dialog.
 */
package lanridor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

 /**
  * About dialog. The frame sizes, places, makes modal and shows it; OK closes it.
  */
 public class JFrameLanriDor_AboutBox extends JDialog
{
    JPanel jPanelAbout = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabelProduct = new JLabel();
    JPanel jPanelButton = new JPanel();
    JButton jButtonOK = new JButton();

    /**
     * If jbInit throws, the trace is printed and the dialog is still returned, possibly only
     * partly built.
     */
    public JFrameLanriDor_AboutBox(Frame parent) {
        super(parent);
       try {
           jbInit();
       }
      	catch(Exception e) {
      	    e.printStackTrace();
       	}
    }
    private void jbInit() throws Exception  {
        this.setTitle("About");
        jPanelAbout.setLayout(borderLayout1);
        // Leaves 10 pixels above and below and 20 at each side, and pack counts this padding in
        // the size.
        jPanelAbout.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        jLabelProduct.setText("HTMLslicer");
        jButtonOK.setText("OK");
        // The listener only forwards to jButtonOK_actionPerformed, so tests can click the button
        // or call that method.
        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        this.getContentPane().add(jPanelAbout, BorderLayout.CENTER);
        jPanelAbout.add(jLabelProduct, BorderLayout.CENTER);
        jPanelAbout.add(jPanelButton, BorderLayout.SOUTH);
        jPanelButton.add(jButtonOK, null);
        // Runs after every component is added, so the computed size fits the label and the button
        // row.
        pack();
    }
    /**
     * Disposing a modal dialog ends the call that showed it, which is what lets the frame's About
     * action return.
     */
    void jButtonOK_actionPerformed(ActionEvent e) {
        dispose();
    }
}
