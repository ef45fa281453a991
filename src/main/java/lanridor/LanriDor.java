package lanridor;

 /**
  * Starts the program: opens the main window.
  */
 public class LanriDor
{
    public static void main(String[] args) {
        new JFrameLanriDor().setVisible(true);
    }
}
