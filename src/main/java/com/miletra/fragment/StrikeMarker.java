package com.miletra.fragment;

// Marks where an open strike tag starts
class StrikeMarker {
}
