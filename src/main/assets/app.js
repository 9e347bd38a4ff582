window.appAsset = true;
