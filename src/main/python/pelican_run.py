# Runs the text fed to Pelican as Python code and gives back what it printed, or the value of a lone expression
import contextlib
import io


def run(code):
    output = io.StringIO()
    with contextlib.redirect_stdout(output):
        try:
            value = eval(compile(code, "<pelican>", "eval"), {})
        except SyntaxError:
            value = None
            exec(compile(code, "<pelican>", "exec"), {})
    return output.getvalue() + ("" if value is None else str(value))
