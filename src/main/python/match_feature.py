# Compares a feature file of detect_feature with the trained ones in <temp dir>/FeatureData: JSON [{"file", "score"}], best first
import json
import os

from java import jclass


def read(path):
    with open(path) as file:
        return [int(value) for value in file.read().split(",")]


def main(path):
    vector = read(path)
    os.remove(path)
    folder = os.path.join(jclass("ru.brinefen.simple_ui.SimpleUtilites").get_temp_dir(), "FeatureData")
    matches = []
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if name.endswith(".db"):
            score = sum(1 for a, b in zip(vector, read(os.path.join(folder, name))) if abs(a - b) <= 16)
            if score * 4 >= len(vector) * 3:  # three cells in four agree
                matches.append({"file": name, "score": score})
    return json.dumps(sorted(matches, key=lambda match: -match["score"]))
