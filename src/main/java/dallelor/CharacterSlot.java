/*
 * Pairs a character with its appear effect for the selection screen: effectStarted lets the screen
 * call startEffect once, and update advances the effect each time it is called.
 */
package dallelor;

final class CharacterSlot {
   ninja_Char character;
   ninja_Animation effect;
   boolean effectStarted;
   final CharacterSelectScreen owner;

   CharacterSlot(CharacterSelectScreen owner) {
      this.owner = owner;
   }

   /**
    * Places the effect at the character's current position, so setPosition must come first.
    */
   void startEffect() {
      this.effect = new ninja_Animation(206, this.character.x, this.character.y, 1);
   }

   void update(int index) {
      // Rebuilds the character's animation and parts only on even values of frameCounter.
      if (this.character != null && ninja_Game.getInstance().frameCounter % 2 == 0) {
         this.character.animFrame = 0;
         this.character.updateAnimation();
         this.character.parts.clear();
         GameScr.getInstance();
         this.character.parts.addAll(this.character.buildParts());
      }

      if (this.effect != null) {
         this.effect.advanceFrame();
      }

   }
}
